/*
 * Writes the order id, section, optional clicked place, and optional responses-off reason and
 * count into the event params handed to invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class OrderVisibleInBoEnableClickedLambda(
    private val orderId: String,
    private val fromSection: FromSection,
    private val clickedPlace: ClickedPlace?,
    private val responsesOffReason: String?,
    private val responsesCount: Int?
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.fromSection = fromSection.value
        // A null place, reason or count is written as null rather than skipped, so earlier values
        // in params are overwritten.
        params.clickedPlace = clickedPlace?.apiValue
        params.responsesOffReason = responsesOffReason
        params.responsesCount = responsesCount
    }
}
