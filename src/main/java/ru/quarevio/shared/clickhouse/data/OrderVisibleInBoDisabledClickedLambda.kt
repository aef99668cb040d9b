/*
 * A function object that stamps an order id, a section and an optional clicked place onto the
 * event params passed to it.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class OrderVisibleInBoDisabledClickedLambda(
    private val orderId: String,
    private val fromSection: FromSection,
    private val clickedPlace: ClickedPlace?
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.fromSection = fromSection.value
        // A null clickedPlace writes null, overwriting any earlier value.
        params.clickedPlace = clickedPlace?.apiValue
    }
}
