/*
 * Maps each page kind to the string value the API expects.
 */
package ru.quarevio.shared.queries.client.profile

enum class PxfPageType(private val apiValue: String) {

    ORDER_CREATED("order.nk"),

    ORDER_UK("order.seamless"),

    OTHER("listing.index");

    fun getApiValue(): String = apiValue
}
