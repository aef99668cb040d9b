/*
 * Gives the create-order view model its seven dependencies through ViewModelProvider, which calls
 * create only when its owner has no instance yet.
 */
package ru.quarevio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.quarevio.client.modules.createorder.viewmodel.CreateOrderViewModel

/** Makes the create-order screen's view model over its parameters, router and repository. */
class CreateOrderViewModelFactory(
    private val params: CreateOrderParams,
    private val navigator: NavigationRouter,
    private val errorHandler: ErrorHandler,
    private val repository: CreateOrderRepository,
    private val analytics: AnalyticsTracker,
    private val eventTracker: ClickhouseTracker,
    private val resources: ResourceProvider,
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked: whatever modelClass asks for, a CreateOrderViewModel is returned, so
     * this factory may only be used for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        CreateOrderViewModel(params, navigator, errorHandler, repository, analytics, eventTracker, resources) as T
}
