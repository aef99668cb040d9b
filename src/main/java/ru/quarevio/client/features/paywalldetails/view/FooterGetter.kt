package ru.quarevio.client.features.paywalldetails.view

import ru.quarevio.PaywallState

/**
 * Stateless selector that extracts the footer state from pricing, usable wherever a
 * pricing-to-footer function is expected.
 */
internal object FooterGetter : (PaywallState.PaywallPricing) -> PaywallState.PaywallDetailsFooter {

    override fun invoke(pricing: PaywallState.PaywallPricing): PaywallState.PaywallDetailsFooter {
        return pricing.footer
    }
}
