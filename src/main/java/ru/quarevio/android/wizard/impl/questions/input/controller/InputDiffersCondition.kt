/*
 * Returns true when an Input event's value differs from the controller's current input answer. A
 * missing current answer is compared as null. Any other event type fails the cast.
 */
package ru.quarevio.android.wizard.impl.questions.input.controller

import ru.quarevio.QuestionInputAnswer
import ru.quarevio.android.wizard.impl.objects.Answer

internal class InputDiffersCondition(
    private val controller: QuestionInputController,
    private val event: QuestionInputAnswer,
) : () -> Boolean {
    override fun invoke(): Boolean {
        val currentAnswer = controller.currentAnswer() as Answer.InputAnswer?
        return currentAnswer?.input != (event as QuestionInputAnswer.Input).value
    }
}
