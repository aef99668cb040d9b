package ru.quarevio

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/** The text field of a text or e-mail question on the flat slide; what the user types goes to its controller. */
class QuestionInputViewHolder(private val binding: QuestionInputBinding) : BaseQuestionViewHolder(binding.root) {
    private var isBinding = false

    override fun setupViews() {
        binding.field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                val item = currentItem as TextInputItem? ?: return
                if (!isBinding) callback()?.onEvent(item.id, InputControllerEvent.TextChanged(s.toString(), true))
            }
        })
    }

    override fun bindItem(item: ListItem) {
        val input = item as TextInputItem
        // The item's text is set without reporting it back as typed.
        isBinding = true
        if (binding.field.getEditTextView().text.toString() != input.text) binding.field.setText(input.text)
        isBinding = false
        binding.field.setHint(input.hint)
        binding.field.isEnabled = input.canEdit
        binding.limitLayout.maxTextLength = input.maxInputSize
        binding.limitLayout.showLimitTextOn = input.showMaxText
        binding.additionalSpace.visibility = if (input.isAdditional) View.VISIBLE else View.GONE
    }
}
