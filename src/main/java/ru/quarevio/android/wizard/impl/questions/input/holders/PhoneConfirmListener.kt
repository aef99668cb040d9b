/*
 * Callback that reads the phone and its confirmed state from the holder and passes them to the
 * answer listener for one question.
 */
package ru.quarevio.android.wizard.impl.questions.input.holders

import ru.quarevio.InputControllerEvent
import ru.quarevio.QuestionInputPhoneViewHolder

internal class PhoneConfirmListener(
    private val holder: QuestionInputPhoneViewHolder,
    private val questionId: Int
) : (Boolean) -> Unit {

    override fun invoke(isChanged: Boolean) {
        // The event is sent only when the flag is false; a true call does nothing.
        if (!isChanged) {
            holder.answerListener?.onInputEvent(questionId, InputControllerEvent.Phone(phone = holder.phoneInput.phone, isValid = holder.phoneInput.isConfirmed))
        }
    }
}
