/*
 * Invoking it writes the API value of the chosen feedback answer into the event parameters.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ClickhouseEventServiceFeedbackAnswerClicked(
    val answer: ServiceFeedbackAnswer
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.serviceFeedbackAnswer = answer.apiValue
    }
}
