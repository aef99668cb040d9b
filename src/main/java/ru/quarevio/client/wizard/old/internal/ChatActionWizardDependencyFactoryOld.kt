package ru.quarevio.client.wizard.old.internal

import android.content.Context
import ru.quarevio.NetworkProviderApi
import ru.quarevio.StandaloneWizardDependencyFactory
import ru.quarevio.WizardOldDependencies
import ru.quarevio.android.wizardold.objects.WizardParams

/** The old wizard of a chat's action: the action's address names the wizard, run against the app's wizard server. */
class ChatActionWizardDependencyFactoryOld(
    context: Context,
    dependencies: WizardOldDependencies,
    actionUrl: String,
) : StandaloneWizardDependencyFactory {
    // The app's server address ends in a slash; the wizard's paths begin with one.
    private val baseUrl = dependencies.wizardBaseUrl().trimEnd('/')
    override val params = WizardParams(actionUrl, null, WizardParams.Endpoint(baseUrl))
    override val requestClient = NetworkProviderApi(baseUrl)
}
