/*
 * Marks the controller as user-changed, then passes the Input event's value to updateAnswer with
 * endEditing inverted. Any other event type fails the cast.
 */
package ru.quarevio.android.wizard.impl.questions.input.controller

import ru.quarevio.QuestionInputAnswer

internal class ApplyInputChange(
    private val controller: QuestionInputController,
    private val event: QuestionInputAnswer,
) : (Boolean) -> Unit {
    override fun invoke(endEditing: Boolean) {
        controller.userChanged = true
        controller.updateAnswer((event as QuestionInputAnswer.Input).value, !endEditing)
    }
}
