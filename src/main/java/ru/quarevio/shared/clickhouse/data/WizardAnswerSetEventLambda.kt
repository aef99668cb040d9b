/*
 * When invoked, copies the wizard metadata, question id, answer id and answer value onto a
 * ClickhouseEventParams, then fills in the label.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

private class WizardAnswerSetEventLambda(
    val wizardMeta: Map<String, Any?>,
    val wizardQuestionId: String,
    val wizardAnswerId: Int,
    val wizardAnswerValue: String,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
        params.wizardQuestionId = wizardQuestionId
        params.wizardAnswerId = wizardAnswerId
        params.wizardAnswerValue = wizardAnswerValue
        // The label is the answer id rendered as decimal text, so answer id 42 gives label "42".
        params.label = wizardAnswerId.toString()
    }
}
