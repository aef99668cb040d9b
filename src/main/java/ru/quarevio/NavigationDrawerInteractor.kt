package ru.quarevio

import kotlinx.coroutines.flow.Flow
import ru.quarevio.client.repositories.city.data.CityPhone

/** The side menu's data: the chosen city, its support phone, the favourite specialists and the user's orders. */
interface NavigationDrawerInteractor {
    val hasActiveOrders: Boolean

    /** What the side-menu-opened event reports (its news-badge flag). */
    val marketType: Boolean

    /** Asks for the favourite specialists again; the presenter hears through [getFavoritesFlow]. */
    fun requestFavorite()

    fun getAddressFlow(): Flow<City?>

    fun getFavoritesFlow(): Flow<Int>

    fun getCityPhone(): CityPhone?
}
