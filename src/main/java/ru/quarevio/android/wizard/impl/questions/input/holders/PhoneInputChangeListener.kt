/*
 * Callback that forwards each phone value and its validity flag to the holder's answer listener as
 * a phone event.
 */
package ru.quarevio.android.wizard.impl.questions.input.holders

import ru.quarevio.InputControllerEvent
import ru.quarevio.QuestionInputPhoneViewHolder

internal class PhoneInputChangeListener(
    private val holder: QuestionInputPhoneViewHolder,
    private val questionId: Int
) : (String, Boolean) -> Unit {

    override fun invoke(phone: String, isValid: Boolean) {
        // If the holder has no answer listener, the event is dropped.
        holder.answerListener?.onInputEvent(questionId, InputControllerEvent.Phone(phone = phone, isValid = isValid))
    }
}
