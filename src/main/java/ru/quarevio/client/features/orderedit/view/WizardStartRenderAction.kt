/*
 * Starts the wizard for a loaded start bundle by adding a wizard fragment to the edit screen's
 * container. It first checks the child fragment manager for a fragment already in that container.
 * It then builds start options and a request from the bundle, creates the fragment through the
 * factory with a resume first-run method, and commits an add transaction.
 */
package ru.quarevio.client.features.orderedit.view

import ru.quarevio.OrderEditWizardStartBundle
import ru.quarevio.WizardFragmentFactory
import ru.quarevio.WizardStartOptions
import ru.quarevio.WizardStartRequest
import ru.quarevio.android.wizard.impl.player.data.PlayerFirstRunMethod
import ru.quarevio.client.R

internal class WizardStartRenderAction(
    private val fragment: OrderEditFragment
) : (OrderEditWizardStartBundle) -> Unit {

    override fun invoke(startBundle: OrderEditWizardStartBundle) {
        val fragmentExist = fragment.childFragmentManager.findFragmentById(
            R.id.order_edit_fragment_container) != null

        // Returning when the container already holds a fragment stops repeated renders from
        // stacking a second wizard.
        if (fragmentExist) {
            return
        }

        val params = WizardStartOptions.Params(startBundle.url, startBundle.fileType, startBundle.fileName)
        val sessionId = startBundle.sessionId
        val firstRunMethod = PlayerFirstRunMethod.RESUME

        val request = WizardStartRequest(params = params, sessionId = sessionId, fileType = startBundle.fileType)
        FirstLoadingAnimationSetter(request)
        val fragmentInstance = WizardFragmentFactory(
            wizardStartRequest = request,
            playerFirstRunMethod = firstRunMethod
        )

        val fragmentToStart = fragmentInstance.createFragment()
        fragment.childFragmentManager
            .beginTransaction()
            .add(R.id.order_edit_fragment_container, fragmentToStart)
            .commit()
    }

}
