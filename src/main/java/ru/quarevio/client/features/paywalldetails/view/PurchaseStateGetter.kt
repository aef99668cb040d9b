package ru.quarevio.client.features.paywalldetails.view

import ru.quarevio.PaywallState

/**
 * Stateless selector that reads the purchase-state flag from pricing, passed around as a function
 * value.
 */
internal object PurchaseStateGetter : (PaywallState.PaywallPricing) -> Boolean {

    override fun invoke(pricing: PaywallState.PaywallPricing): Boolean {
        return pricing.isPurchaseState
    }
}
