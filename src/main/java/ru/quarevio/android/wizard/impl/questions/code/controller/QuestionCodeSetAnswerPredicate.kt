/*
 * Tests whether a code answer exactly matches the pin fixed at construction.
 */
package ru.quarevio.android.wizard.impl.questions.code.controller

import ru.quarevio.android.wizard.impl.objects.Answer

internal class QuestionCodeSetAnswerPredicate(
    private val pin: String
) : (Answer.CodeAnswer) -> Boolean {

    override fun invoke(it: Answer.CodeAnswer): Boolean {
        // Exact, case-sensitive string equality.
        return it.code == pin
    }

}
