/*
 * Each create call puts all eight constructor dependencies, in this order, into a new
 * OrderViewModel, whatever model class was asked for.
 */
package ru.quarevio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.quarevio.client.modules.order.viewmodel.OrderViewModel

/** Makes the order screen's view model from what its component provides. */
class OrderViewModelFactory(
    private val errorReporter: ErrorReporter,
    private val errorTracker: ErrorTracker,
    private val router: OrderRouter,
    private val params: OrderContext,
    private val interactor: OrderInteractor,
    private val analytics: AnalyticsTracker,
    private val chats: OrderChatsRepository,
    private val settings: Settings
) : ViewModelProvider.Factory {

    /**
     * create ignores modelClass and casts the OrderViewModel to T; the cast is not checked here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        OrderViewModel(errorReporter, errorTracker, router, params, interactor, analytics, chats, settings) as T
}
