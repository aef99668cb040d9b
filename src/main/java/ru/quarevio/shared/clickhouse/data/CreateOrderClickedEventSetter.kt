/*
 * Sets the event's fromSection to the value of FromSection.PAGE_MY_ORDERS and takes no constructor
 * arguments.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class CreateOrderClickedEventSetter : (ClickhouseEventParams) -> Unit {
    private val fromSection: FromSection = FromSection.PAGE_MY_ORDERS

    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
