/*
 * Selector that reads the footer title string from a PaywallDetailsState.Body.
 */
package ru.quarevio.client.modules.paywalldetails.view

import ru.quarevio.PaywallDetailsState

internal object FooterTitle : (
    PaywallDetailsState.Body
) -> String {
    override operator fun invoke(p1: PaywallDetailsState.Body): String = p1.footerTitle
}
