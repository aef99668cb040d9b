/*
 * Performs the same four field writes and the same label assignment as WizardAnswerSetEventLambda,
 * so the two can be told apart only by their class.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

private class WizardAnswerUnsetEventLambda(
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
        // As in the set case, the label is the answer id as text; for example, -1 gives "-1".
        params.label = wizardAnswerId.toString()
    }
}
