/*
 * Returns true only when the answer's code exactly equals the stored pin.
 */
package ru.quarevio.android.wizard.impl.questions.code.controller

import ru.quarevio.android.wizard.impl.objects.Answer

private class QuestionCodeControllerSetAnswer1(private val pin: String) :
    Function1<Answer, Boolean> {
    override fun invoke(answer: Answer): Boolean {
        // Any answer other than a CodeAnswer fails this cast with ClassCastException.
        val codeAnswer = answer as Answer.CodeAnswer
        return codeAnswer.code == pin
    }

}
