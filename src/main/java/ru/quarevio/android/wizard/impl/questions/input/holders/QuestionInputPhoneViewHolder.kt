package ru.quarevio.android.wizard.impl.questions.input.holders

import android.view.View
import android.view.ViewStub
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.InputControllerEvent
import ru.quarevio.ListItem
import ru.quarevio.PhoneInputItem
import ru.quarevio.android.view.phone.PhoneView
import ru.quarevio.client.R

/** The phone field of a phone question on the flat slide; the number typed, as formatted, goes to its controller. */
class QuestionInputPhoneViewHolder(view: View) : BaseQuestionViewHolder(view) {
    val phoneInput: PhoneView = view.findViewById(R.id.item_question_input_phone_view)

    private val additionalSpace: ViewStub? = view.findViewById(R.id.item_question_input_phone_additional_space)

    private var isBinding = false

    override fun setupViews() {
        phoneInput.setOnPhoneListener(object : PhoneView.PhoneViewListener {
            override fun onPhoneChanged(phone: String, formatted: String, valid: Boolean) {
                val item = currentItem as PhoneInputItem? ?: return
                if (!isBinding) callback()?.onEvent(item.id, InputControllerEvent.TextChanged(formatted, true))
            }
        })
    }

    override fun bindItem(item: ListItem) {
        val phone = item as PhoneInputItem
        // The item's number is set without reporting it back as typed.
        isBinding = true
        if (phone.text.filter(Char::isDigit) != phoneInput.phone.filter(Char::isDigit)) phoneInput.phone = phone.text
        isBinding = false
        additionalSpace?.visibility = if (phone.isAdditional) View.VISIBLE else View.GONE
    }
}
