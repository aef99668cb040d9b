/*
 * Names clickable places, each mapped to a string by getApiValue(); some differ from their names,
 * e.g. SERVICE_SUGGEST gives "pservice".
 */
package ru.quarevio.shared.clickhouse.data

enum class ClickedPlace(private val apiValue: String) {

    HINT("hint"),
    TOGGLER("toggler"),
    SHOW_MORE("show_more"),
    SERVICE_SUGGEST("pservice"),
    GO_TO_ORDER("go_to_order"),
    CLOSED_CROSS("closed_cross"),
    NEED_MORE_RESPONSES("need_more_responses_button"),
    ADVICE_CARD("advice_card");

    fun getApiValue() = apiValue

}
