/*
 * Hosts the older wizard screen and acts as its WizardRouter. It ends with RESULT_OK or
 * RESULT_CANCELED and passes navigation and errors to the component in WizardComponentHolder, if
 * one exists. onSaveInstanceState stores the class name of the dependency factory and a loaded
 * flag. After recreation, onCreate builds the factory again by reflection if the static provider
 * has lost it, and injects dependencies before super.onCreate. The loaded flag ensures
 * WizardFragment is added only on the first creation.
 */
package ru.quarevio.android.wizardold.core

import android.app.Activity
import android.os.Bundle
import ru.quarevio.BaseActivity
import ru.quarevio.StandaloneWizardDependencyFactory
import ru.quarevio.WizardComponentHolder
import ru.quarevio.WizardDependencyProvider
import ru.quarevio.WizardFragment
import ru.quarevio.WizardRouter
import ru.quarevio.client.R

class WizardActivity : BaseActivity(), WizardRouter {

    companion object {}

    private var loaded = false

    override fun onWizardStarted() {
        // do nothing
    }

    override fun finishWizard(finished: Boolean) {
        setResult(if (finished) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }

    override fun openExternalScreen() {
        WizardComponentHolder.component?.externalRouter()?.navigate()
    }

    override fun onError(e: Throwable) {
        WizardComponentHolder.component?.errorHandler()?.handle(e)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val factoryName = savedInstanceState.getString("factory_name")
            if (WizardDependencyProvider.factory == null && factoryName != null) {
                // The saved class must have a public no-argument constructor and implement
                // StandaloneWizardDependencyFactory, or this throws.
                val factory = Class.forName(factoryName)
                    .newInstance() as StandaloneWizardDependencyFactory
                WizardDependencyProvider.factory = factory
                // The factory reloads what saveState stored, and only when it had to be rebuilt
                // here.
                factory.restoreState()
            }
            WizardDependencyProvider.inject(this)
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wizard_old)
        // After recreation the saved flag is true, so the fragment is not added a second time.
        loaded = savedInstanceState != null && savedInstanceState.getBoolean("key_loaded", false)
        if (!loaded) {
            loaded = true
            val wizardPresenter = WizardFragment()
            wizardPresenter.arguments = Bundle().apply {
                putBoolean("ARG_WITHOUT_START_PROGRESS", false)
            }
            showFragment(wizardPresenter)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("key_loaded", loaded)
        WizardDependencyProvider.factory?.let {
            outState.putString("factory_name", it::class.java.name)
            // The factory saves its own state, and restoreState in onCreate reads it back.
            it.saveState()
        }
    }
}
