/*
 * Selector that reads the isPurchaseState flag from a PaywallDetailsState.Body.
 */
package ru.quarevio.client.modules.paywalldetails.view

import ru.quarevio.PaywallDetailsState

internal object IsPurchaseState : (
    PaywallDetailsState.Body
) -> Boolean {
    override operator fun invoke(p1: PaywallDetailsState.Body): Boolean = p1.isPurchaseState
}
