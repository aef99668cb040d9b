/*
 * Copies the wizard meta, the question id and the typed answer value onto the params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardInputBegunEventParams(
    val wizardMeta: Map<String, Any?>,
    val wizardQuestionId: String,
    val wizardAnswerValue: String
): Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
        params.wizardQuestionId = wizardQuestionId

        params.wizardAnswerValue = wizardAnswerValue
        // Unlike the answer events, this puts the question id into the query-or-answer field, not
        // the answer value.
        params.queryOrAnswerText = wizardQuestionId
    }
}
