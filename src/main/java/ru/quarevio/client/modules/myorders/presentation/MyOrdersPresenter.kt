/*
 * Drives an orders list screen. On start it shows three placeholder rows, tracks a page-shown
 * event and starts collecting the repository's order flow on the IO dispatcher. Each emission
 * becomes list items with year separators, which are then shown on Main, or an empty state is
 * shown instead. Click handlers launch on one shared scope whose uncaught failures show a banner
 * message, while the list load installs its own full-screen error handler. Stopping clears the
 * shown-id set and cancels the scope.
 */
package ru.quarevio.client.modules.myorders.presentation

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import org.joda.time.DateTime
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.CoroutineLauncher
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.MyOrdersActions
import ru.quarevio.MyOrdersItemFactory
import ru.quarevio.MyOrdersRepository
import ru.quarevio.MyOrdersRouter
import ru.quarevio.MyOrdersView
import ru.quarevio.OrderPlaceholderItem
import ru.quarevio.OrdersDateSeparatorItem
import ru.quarevio.client.R
import ru.quarevio.client.modules.myorders.data.OrdersListItem
import ru.quarevio.client.objects.ReviewSendLandFromSection
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorView
import ru.quarevio.withView

class MyOrdersPresenter(
    view: MyOrdersView,
    private val errorCallbacks: MyOrdersRouter,
    private val repository: MyOrdersRepository,
    private val itemFactory: MyOrdersItemFactory,
    private val analytics: AnalyticsTracker,
    override val errorState: ErrorTracker,
) : BasePresenter<MyOrdersView, MyOrdersRouter>(view, errorCallbacks), MyOrdersActions {

    /**
     * Ids already passed to onOrderShown. Add returns false for a repeat, so each id is handled
     * once until onStop clears the set.
     */
    private val shownRepeatOrderIds = mutableSetOf<Long>()

    /**
     * Ids in the order of the latest emission, replaced on each emission and used only to derive a
     * click position.
     */
    private var shownOrderIds = emptyList<Long>()

    /**
     * Fallback for failures in coroutines launched without their own handler: it ends loading and
     * shows a generic message rather than an error screen.
     */
    private inner class BannerErrorHandler : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.toErrorData(ErrorView.BANNER)
            view.withView {
                setLoading(false)
                showMessage(R.string.my_orders_something_wrong)
            }
        }
    }

    private val exceptionHandler = BannerErrorHandler()

    override val errorData: (ErrorData) -> Unit = { }

    private val scope =
        CoroutineLauncher {
            // SupervisorJob keeps one failing child, such as a failed repeat request, from
            // cancelling the other children or the order collection.
            CoroutineScope(SupervisorJob() + exceptionHandler + Dispatchers.Main)
        }

    override fun getScreenName() = "MyOrders"

    /**
     * An id seen first with fromBar false is still recorded, so a later bar sighting of the same
     * id is not tracked.
     */
    override fun onOrderShown(id: Long, fromBar: Boolean) {
        if (shownRepeatOrderIds.add(id)) {
            if (fromBar) {
                analytics.track(ClickhouseEvent.RepeatOrderBarShown(id.toString(), FromSection.PAGE_MY_ORDERS))
            }
        }
    }

    override fun onEmptyButtonClicked() {
        errorCallbacks.onEmptyButtonClicked()
    }

    override fun onCreateOrderClicked() {
        analytics.track(ClickhouseEvent.CreateOrderClickedEvent(FromSection.PAGE_MY_ORDERS))
        errorCallbacks.onCreateOrderClicked()
    }

    override fun onErrorRetryClicked() {
        // The error is hidden before the reload so the placeholder-free list can replace it.
        view.withView { hideError() }
        loadOrders()
    }

    override fun onStart() {
        // placeholder items until the orders are loaded
        view.withView {
            showOrders(
                listOf(
                    OrderPlaceholderItem(),
                    OrderPlaceholderItem(),
                    OrderPlaceholderItem()
                ),
                false
            )
        }
        analytics.track(ClickhouseEvent.PageMyOrdersShownEvent())
        loadOrders()
    }

    override fun onStop() {
        shownRepeatOrderIds.clear()
        scope.cancel()
    }

    private fun loadOrders() {
        // The failure may surface on an IO thread, so the view update is relaunched on the scope,
        // which runs on Main.
        val exceptionHandler = object : CoroutineExceptionHandler,
            AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, throwable: Throwable) {
                scope.launch {
                    view.withView {
                        setLoading(false)
                        val errorData = throwable.toErrorData(ErrorView.FULL_SCREEN)
                        showError(errorData)
                    }
                }
            }
        }
        scope.launch(Dispatchers.IO + exceptionHandler) {
            repository.getOrdersList().collect {
                val orders = it.orders
                // The index of an id here plus one is the position sent by onOrderClicked.
                shownOrderIds = orders.map { order -> order.id.toLong() }
                // Holds the year property of the last separator added, so consecutive orders of
                // one year share a single separator. For example, if now is in year N and orders
                // fall in N, N-1, N-1 and N-2, the result is the N order with no separator, then
                // separator N-1 with two orders, then separator N-2 with one order.
                var lastGroup: DateTime.Property? = null
                val items = buildList<OrdersListItem> {
                    val now = DateTime()
                    orders.forEach { order ->
                        val orderGroup = DateTime(order.createdAt).year()
                        // no separator for the group of the current date
                        val needsDateSeparator = lastGroup != orderGroup &&
                                orderGroup != now.year()
                        if (needsDateSeparator) {
                            add(OrdersDateSeparatorItem(DateTime(order.createdAt).getYear()))
                            lastGroup = orderGroup
                        }
                        add(itemFactory.orderMapper.map(order))
                    }
                }
                // View calls must run on Main. The flag passed to both calls is true only when
                // there is no current project name.
                withContext(Dispatchers.Main) {
                    view.withView {
                        setLoading(false)
                        if (orders.isNotEmpty()) {
                            showOrders(items, it.currentProjectName == null)
                        } else {
                            showEmptyState(it.currentProjectName == null)
                        }
                    }
                }
            }
        }
    }

    /**
     * If repeatOrder throws, setLoading(false) here is skipped, and the banner handler clears
     * loading instead.
     */
    override fun onOrderRepeatButtonClicked(orderId: Long) {
        scope.launch {
            val orderIdStr = orderId.toString()
            view.withView { setLoading(true) }
            analytics.track(
                ClickhouseEvent.RepeatOrderBarClicked(
                    orderIdStr,
                    FromSection.PAGE_MY_ORDERS
                )
            )
            val newOrderId = withContext(Dispatchers.IO) {
                repository.repeatOrder(orderId)
            }
            view.withView { setLoading(false) }
            errorCallbacks.openNewOrder(newOrderId)
        }
    }

    override fun onOrderClicked(orderId: Long) {
        scope.launch {
            // An id missing from the last emission gives indexOf -1, so the tracked position is 0.
            val order = repository.getOrderById(orderId).value
            analytics.track(
                ClickhouseEvent.OrderOpenClickedEvent(
                    order.id,
                    shownOrderIds.indexOf(orderId) + 1,
                    FromSection.PAGE_MY_ORDERS
                )
            )
            errorCallbacks.openOrder(order.id.toLong())
        }
    }

    override fun onOrderReviewButtonClicked(orderId: Long) {
        scope.launch {
            val order = repository.getOrderById(orderId).value
            // An order without a review token opens nothing.
            val reviewId = order.reviewToken ?: return@launch
            errorCallbacks.openReviewSend(
                reviewId,
                ReviewSendLandFromSection.MY_ORDERS
            )
        }
    }
}
