/*
 * Provides the paywall's repository as a PaywallInteractorImpl, built from the app's orders
 * repository, network client, key-value flags and wizard config.
 */
package ru.quarevio

import javax.inject.Provider
import ru.quarevio.client.features.paywall.domain.PaywallInteractorImpl
import ru.quarevio.client.repositories.orders.OrdersRepository

/** The paywall's repository over the app's orders, network and flags. */
class PaywallRepositoryProvider(
    private val orders: Provider<OrdersRepository>,
    private val client: Provider<CallbackClient>,
    private val flags: Provider<KeyValueStorage>,
    private val config: Provider<WizardConfig>,
) : Provider<PaywallRepository> {
    /**
     * Each call builds a new instance from the providers' current values.
     */
    override fun get(): PaywallRepository = PaywallInteractorImpl(orders.get(), client.get(), flags.get(), config.get())
}
