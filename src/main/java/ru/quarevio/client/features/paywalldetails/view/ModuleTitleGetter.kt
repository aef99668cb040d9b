package ru.quarevio.client.features.paywalldetails.view

import ru.quarevio.PaywallState

/**
 * Stateless selector that maps pricing state to its module title, for use as a function value.
 */
internal object ModuleTitleGetter : (PaywallState.PaywallPricing) -> String {

    override fun invoke(pricing: PaywallState.PaywallPricing): String {
        return pricing.moduleTitle
    }
}
