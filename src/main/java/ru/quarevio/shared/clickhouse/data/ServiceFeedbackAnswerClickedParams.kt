/*
 * Stores the chosen answer's value property, not the enum, in the params' service feedback answer
 * field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

@Suppress("UNUSED")
internal class ServiceFeedbackAnswerClickedParams(
    val answer: ServiceFeedbackAnswer
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(clickhouseEventParams: ClickhouseEventParams) {
        clickhouseEventParams.serviceFeedbackAnswer = answer.value
    }
}
