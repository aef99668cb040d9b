package ru.quarevio.android.wizard.impl.questions.input.holders

import ru.quarevio.QuestionInputAnswer

internal class BindItemPhoneAnswer(
    private val holder: QuestionInputPhoneViewHolder,
    private val questionId: Int,
): (phoneIsValid: Boolean) -> Unit {

    /**
     * Reports every change, valid or not, and sends the phone and validity read back from
     * phoneInput.
     */
    override fun invoke(phoneIsValid: Boolean) {
        holder.callback?.onAnswer(
            questionId, QuestionInputAnswer.PhoneAnswer(
                phone = holder.phoneInput.phone,
                phoneIsValid = holder.phoneInput.isValid,
            )
        )
    }
}
