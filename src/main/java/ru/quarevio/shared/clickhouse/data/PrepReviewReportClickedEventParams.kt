/*
 * Writes the prep id and a review id into a ClickhouseEventParams receiver. The review id may be
 * null, and nothing else is set.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepReviewReportClickedEventParams(
    private val prepId: String,
    private val reviewId: String?
): (ClickhouseEventParams) -> Unit {
    override fun invoke(param: ClickhouseEventParams) {
        param.prepId = prepId
        param.reviewId = reviewId
    }
}
