/*
 * Draws the paywall footer from its state as either an action-buttons footer or a purchase footer.
 * Each is inflated from its view stub the first time it is needed, and Empty leaves the views as
 * they are.
 */
package ru.quarevio.client.features.paywalldetails.view

import android.view.View

import ru.quarevio.PaywallDetailsBinding
import ru.quarevio.PaywallState

internal class ButtonStateRenderer(
    private val fragment: PaywallDetailsFragment,
    private val binding: PaywallDetailsBinding
) : (PaywallState.PaywallDetailsFooter) -> Unit {

    override fun invoke(button: PaywallState.PaywallDetailsFooter) {
        when (button) {
            is PaywallState.PaywallDetailsFooter.PaywallButtonAction -> {
                // A null holder is taken to mean the stub is not inflated yet. Every later line
                // uses null-checked calls, so nothing is set while the holder stays null.
                if (fragment.actionsHolder == null) {
                    binding.actionsFooterStub.inflate()
                }

                fragment.actionsHolder?.callActionButton?.text = button.callActionText
                fragment.actionsHolder?.otherActionButton?.text = button.otherActionText
                // The flag either shows the description container or removes it from layout with
                // GONE. Its text is set either way.
                fragment.actionsHolder?.descriptionContainer?.visibility =
                    if (button.isDescriptionVisible) View.VISIBLE else View.GONE
                fragment.actionsHolder?.description?.text = button.description
            }
            is PaywallState.PaywallDetailsFooter.PaywallButtonLabel -> {
                if (fragment.purchaseHolder == null) {
                    binding.purchaseFooterStub.inflate()
                }

                // The label is bound only when the holder exists and bannerRef yields a banner.
                fragment.purchaseHolder?.let { holder ->
                    fragment.bannerRef?.get()?.bind(holder.label, button.labelText)
                }

                fragment.purchaseHolder?.buyButton?.text = button.buttonText
            }
            PaywallState.PaywallDetailsFooter.Empty -> {
                // Nothing
            }
        }
    }
}
