package ru.quarevio

import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.quarevio.client.repositories.city.data.CityPhone
import ru.quarevio.client.repositories.orders.OrdersRepository

/**
 * The side menu's data: the signed-in user (told to the presenter on each request), the saved city and its support
 * phone, the user's orders, and the app's unread news count (what the news item's dot marks).
 */
class NavigationDrawerInteractorImpl(
    private val presenter: Provider<NavigationDrawerPresenter>,
    private val session: UserSession,
    private val orders: OrdersRepository,
    private val cities: CityStorage,
    private val news: NotificationsCountUseCase,
) : NavigationDrawerInteractor {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val address = MutableStateFlow(cities.getCity())
    private val ordersCount = MutableStateFlow(0)

    override val hasActiveOrders: Boolean get() = ordersCount.value > 0

    override val marketType: Boolean get() = news.hasUnreadNotifications()

    override fun requestFavorite() {
        address.value = cities.getCity()
        news.reloadNotificationsCount()
        val user = session.user
        if (user == null || !session.isAuthorized()) {
            presenter.get().onSessionUser()
            return
        }
        presenter.get().onAuthUserLoaded(user)
        scope.launch {
            val count = runCatching { orders.countOrders(0) }.getOrDefault(ordersCount.value.toLong()).toInt()
            ordersCount.value = count
        }
    }

    override fun getAddressFlow(): Flow<City?> = address

    override fun getFavoritesFlow(): Flow<Int> = news.getNotificationsCount()

    override fun getCityPhone(): CityPhone? = cities.getPhone()
}
