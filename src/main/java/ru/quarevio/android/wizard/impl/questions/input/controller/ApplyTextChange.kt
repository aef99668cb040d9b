/*
 * Passes a TextAnswer event's value and text to updateTextAnswer with endEditing inverted. Any
 * other event type fails the cast.
 */
package ru.quarevio.android.wizard.impl.questions.input.controller

import ru.quarevio.QuestionInputAnswer

internal class ApplyTextChange(
    private val controller: QuestionInputController,
    private val event: QuestionInputAnswer,
) : (Boolean) -> Unit {
    override fun invoke(endEditing: Boolean) {
        event as QuestionInputAnswer.TextAnswer
        controller.updateTextAnswer(event.value, event.text, !endEditing)
    }
}
