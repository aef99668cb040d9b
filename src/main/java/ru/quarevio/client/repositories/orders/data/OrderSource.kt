/*
 * Maps each order source to a fixed integer site id, which getSiteId returns.
 */
package ru.quarevio.client.repositories.orders.data

enum class OrderSource(private val siteId: Int) {
    UC_NO_PROFILES(7100),
    UC_FAVORITE_PROFILE(7101),
    UC_SEARCH_PROFILE(7102),
    UC_SNOW_WHITE(7199);

    fun getSiteId() = siteId
}
