package ru.quarevio.client.modules.paywalldetails.view

import android.view.View
import ru.quarevio.PaywallDetailsBinding

/**
 * The button and the progress always switch together, so exactly one of them is visible.
 */
internal class PurchaseStateVisibility(
    private val binding: PaywallDetailsBinding
) : (
    Boolean
) -> Unit {
    override operator fun invoke(p1: Boolean) {
        // While purchasing, the button keeps its space but is hidden and the progress is shown
        binding.purchaseButton.visibility = if (p1) View.INVISIBLE else View.VISIBLE
        binding.purchaseProgress.visibility = if (p1) View.VISIBLE else View.GONE
    }
}
