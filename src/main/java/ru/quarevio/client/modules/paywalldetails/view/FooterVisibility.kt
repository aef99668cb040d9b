/*
 * Shows the footer when given true. On false it uses GONE, so the footer gives up its layout
 * space.
 */
package ru.quarevio.client.modules.paywalldetails.view

import android.view.View
import ru.quarevio.PaywallDetailsBinding

internal class FooterVisibility(
    private val binding: PaywallDetailsBinding
) : (
    Boolean
) -> Unit {
    override operator fun invoke(p1: Boolean) {
        binding.footer.visibility = if (p1) View.VISIBLE else View.GONE
    }
}
