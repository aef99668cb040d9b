package ru.quarevio.client.features.paywalldetails.view

import ru.quarevio.PaywallState

/**
 * Stateless selector returning the URL held in pricing state, as a function value.
 */
internal object UrlGetter : (PaywallState.PaywallPricing) -> String {

    override fun invoke(pricing: PaywallState.PaywallPricing): String {
        return pricing.url
    }
}
