/*
 * When invoked, writes the wizard metadata, question id and answer value onto a
 * ClickhouseEventParams. No answer id is set.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

private class WizardInputBegunEventLambda(
    val wizardMeta: Map<String, Any?>,
    val wizardQuestionId: String,
    val wizardAnswerValue: String,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
        params.wizardQuestionId = wizardQuestionId
        params.wizardAnswerValue = wizardAnswerValue
        // Unlike the answer set and unset lambdas, this one uses the question id as the label
        // rather than an answer id.
        params.label = wizardQuestionId
    }
}
