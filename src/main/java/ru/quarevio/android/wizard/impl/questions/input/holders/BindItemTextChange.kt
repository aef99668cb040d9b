/*
 * Forwards each text change, with its completion flag, to the holder's callback as a TextAnswer
 * for this question; nothing is sent while the callback is null.
 */
package ru.quarevio.android.wizard.impl.questions.input.holders

import ru.quarevio.QuestionInputAnswer

internal class BindItemTextChange(
    private val holder: QuestionInputPhoneViewHolder,
    private val questionId: Int,
): (text: String, isCompleted: Boolean) -> Unit {

    override fun invoke(text: String, isCompleted: Boolean) {
        holder.callback?.onAnswer(
            questionId, QuestionInputAnswer.TextAnswer(
                text = text,
                isCompleted = isCompleted,
            )
        )
    }
}
