/*
 * Gives the my-orders fragment its presenter, backed by an orders repository over a fresh
 * in-memory store and the shared network client. That one repository is passed to the interactor
 * twice and also to the repeat-order use case. Navigation goes through a router that looks up the
 * hosting activity at each click and casts it to the interface that action needs.
 */
package ru.quarevio.client

import ru.quarevio.ActivityRouter
import ru.quarevio.AnalyticsTracker
import ru.quarevio.DrawerCallbacks
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorHandlerTracker
import ru.quarevio.ErrorLogger
import ru.quarevio.MyOrdersItemFactory
import ru.quarevio.MyOrdersRouter
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.myorders.domain.MyOrdersInteractor
import ru.quarevio.client.modules.myorders.presentation.MyOrdersPresenter
import ru.quarevio.client.modules.myorders.presentation.view.MyOrdersFragment
import ru.quarevio.client.objects.ReviewSendLandFromSection
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.usecases.repeatorder.RepeatOrderUseCaseImpl

/** Builds my orders from what the application holds; the activity that hosts the list opens what it leads to. */
internal fun MainApplication.inject(fragment: MyOrdersFragment) {
    val client = networkClient()
    val orders = OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(LegacyNetworkClient(client), client))
    val router = object : MyOrdersRouter {
        // A getter, so the activity is resolved when a click happens; requireActivity throws if
        // the fragment has detached by then.
        private val activity get() = fragment.requireActivity()
        override fun onEmptyButtonClicked() = (activity as ActivityRouter).goToSageSearch()
        override fun onCreateOrderClicked() = (activity as AppActivity).goToRubricator()
        // New and existing orders open the same way: the id as text, with the remaining arguments
        // null or false.
        override fun openNewOrder(orderId: Long) = (activity as DrawerCallbacks).goToOrder(orderId.toString(), null, false, null)
        override fun openOrder(orderId: Long) = (activity as DrawerCallbacks).goToOrder(orderId.toString(), null, false, null)
        override fun openReviewSend(reviewToken: String, from: ReviewSendLandFromSection) =
            (activity as ActivityRouter).openWebReview(reviewToken, from)
    }
    // Errors pass through ErrorHandlerTracker around a handler that logs them.
    fragment.presenter = MyOrdersPresenter(
        fragment, router,
        MyOrdersInteractor(orders, userSession, orders, RepeatOrderUseCaseImpl(orders, client, userSession)),
        MyOrdersItemFactory(), appComponent.analyticsTracker(),
        ErrorHandlerTracker(ErrorHandler { ErrorLogger.log(it) }),
    )
}
