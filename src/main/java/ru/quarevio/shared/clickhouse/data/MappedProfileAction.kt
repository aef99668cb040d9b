/*
 * Lists profile actions with their event strings, and declares nothing in its companion object.
 */
package ru.quarevio.shared.clickhouse.data

enum class MappedProfileAction(val apiValue: String) {
    CHAT("chat"),
    OFFER_ORDER("offer_order"),
    OFFER_ORDER_CANCEL("offer_order_cancel");

    companion object {
    }
}
