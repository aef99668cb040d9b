/*
 * Builds a new side-menu interactor on each get(). It resolves the repositories at that moment but
 * keeps the presenter as a provider.
 */
package ru.quarevio

import javax.inject.Provider
import ru.quarevio.client.repositories.orders.OrdersRepository

/** Makes the side menu's interactor, which reports the user to its presenter. */
class NavigationDrawerInteractorFactory(
    private val presenter: Provider<NavigationDrawerPresenter>,
    private val profile: Provider<UserSession>,
    private val orders: Provider<OrdersRepository>,
    private val cities: Provider<CityStorage>,
    private val news: Provider<NotificationsCountUseCase>,
) : Provider<NavigationDrawerInteractor> {
    /**
     * The presenter stays unresolved because the presenter's factory needs an interactor. The
     * interactor calls presenter.get() only inside requestFavorite().
     */
    override fun get(): NavigationDrawerInteractor =
        NavigationDrawerInteractorImpl(presenter, profile.get(), orders.get(), cities.get(), news.get())
}
