package ru.quarevio

import kotlinx.coroutines.flow.Flow
import ru.quarevio.client.repositories.city.data.CityPhone

/** The side menu's data: the chosen city, its support phone, the user's orders and the unread news count. */
interface NavigationDrawerInteractor {
    val hasActiveOrders: Boolean

    /** What the side-menu-opened event reports (its news-badge flag). */
    val marketType: Boolean

    /** Asks for the user, the orders and the unread news count again; the presenter hears the count through [getFavoritesFlow]. */
    fun requestFavorite()

    fun getAddressFlow(): Flow<City?>

    fun getFavoritesFlow(): Flow<Int>

    fun getCityPhone(): CityPhone?
}
