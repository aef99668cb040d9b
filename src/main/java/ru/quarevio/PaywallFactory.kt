/*
 * Provides a PaywallViewModelFactory, building a new one from the injected providers each time get
 * is called.
 */
package ru.quarevio

import javax.inject.Provider

/** Makes the paywall's view model factory from its parts. */
class PaywallFactory(
    private val args: Provider<PaywallArgs>,
    private val router: Provider<PaywallRouter>,
    private val repository: Provider<PaywallRepository>,
    private val mapper: Provider<PresetListMapper>,
    private val analytics: Provider<AnalyticsTracker>,
    private val errors: Provider<ErrorTracker>,
) : Provider<PaywallViewModelFactory> {
    /**
     * Arguments follow the factory's parameter order, which puts router before args, not this
     * class's own order.
     */
    override fun get() = PaywallViewModelFactory(
        router.get(), args.get(), repository.get(), mapper.get(), analytics.get(), errors.get(),
    )
}
