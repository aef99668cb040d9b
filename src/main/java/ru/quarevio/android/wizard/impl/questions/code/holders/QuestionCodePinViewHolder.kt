package ru.quarevio.android.wizard.impl.questions.code.holders

import android.view.View
import android.widget.TextView
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.CodeInput
import ru.quarevio.ListItem
import ru.quarevio.QuestionCodeItem
import ru.quarevio.android.view.PinView
import ru.quarevio.client.R

/**
 * The code question on the flat slide: where the code was sent and its cells. A whole code goes to
 * its controller as a pin, a partial one as typed.
 */
class QuestionCodePinViewHolder(view: View) : BaseQuestionViewHolder(view) {
    private val pinView: PinView = view.findViewById(R.id.item_question_code_pin_view)

    private val destination: TextView = view.findViewById(R.id.item_question_code_pin_destination)

    private var isBinding = false

    override fun setupViews() {
        pinView.pinEnteredListener = object : PinView.PinEnteredListener {
            override fun onPinEntered(pin: String) = send(CodeInput.Pin(pin))

            override fun onPinIncomplete() = send(CodeInput.Typed(pinView.pin))
        }
    }

    override fun bindItem(item: ListItem) {
        val code = item as QuestionCodeItem
        destination.text = code.destination ?: code.placeholder
        // The item's code is set without reporting it back as typed.
        isBinding = true
        if (pinView.pin != code.code) pinView.pin = code.code
        isBinding = false
        pinView.setPinColor(!code.error)
    }

    private fun send(event: CodeInput) {
        val item = currentItem as QuestionCodeItem? ?: return
        if (!isBinding) callback()?.onEvent(item.id, event)
    }
}
