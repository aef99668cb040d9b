/*
 * Selector that reads the price string from a PaywallDetailsState.Body.
 */
package ru.quarevio.client.modules.paywalldetails.view

import ru.quarevio.PaywallDetailsState

internal object Price : (
    PaywallDetailsState.Body
) -> String {
    override operator fun invoke(p1: PaywallDetailsState.Body): String = p1.price
}
