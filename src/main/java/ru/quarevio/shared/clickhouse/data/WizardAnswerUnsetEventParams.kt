/*
 * Same fields as setting an answer: the wizard meta, question id and answer id go onto the params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardAnswerUnsetEventParams(
    val wizardMeta: Map<String, Any?>,
    val wizardQuestionId: String,
    val wizardAnswerId: String,
): Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
        params.wizardQuestionId = wizardQuestionId
        params.wizardAnswerId = wizardAnswerId

        // The answer id is repeated in the query-or-answer field.
        params.queryOrAnswerText = wizardAnswerId
    }
}
