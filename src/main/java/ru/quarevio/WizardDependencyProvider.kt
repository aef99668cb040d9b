package ru.quarevio

import android.app.Activity

/** Holds the dependencies of the old wizard between its caller and WizardActivity. */
object WizardDependencyProvider {
    var factory: StandaloneWizardDependencyFactory? = null

    /** Makes the factory's dependencies the ones the wizard screen uses. */
    fun inject(activity: Activity) {
        WizardComponentHolder.component = factory
    }
}
