/*
 * Builds the paywall's view model for ViewModelProvider, passing it the six dependencies this
 * factory was constructed with.
 */
package ru.quarevio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.quarevio.client.features.paywall.viewmodel.PaywallViewModel

/** Creates the paywall's view model. */
class PaywallViewModelFactory(
    private val router: PaywallRouter,
    private val args: PaywallArgs,
    private val repository: PaywallRepository,
    private val mapper: PresetListMapper,
    private val analytics: AnalyticsTracker,
    private val errors: ErrorTracker,
) : ViewModelProvider.Factory {
    /**
     * Any requested class gets a PaywallViewModel; the unchecked cast holds only when the caller
     * asks for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PaywallViewModel(router, args, repository, mapper, analytics, errors) as T
}
