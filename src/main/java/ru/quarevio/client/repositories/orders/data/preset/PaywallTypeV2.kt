/*
 * Enum of two paywall kinds, each holding a string returned by getApiValue.
 */
package ru.quarevio.client.repositories.orders.data.preset

enum class PaywallTypeV2(private val apiValue: String) {
    REMONT("REMONT"),
    REPETITOR("REPETITOR");

    fun getApiValue(): String = apiValue

    companion object
}
