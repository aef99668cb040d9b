package ru.quarevio

import android.view.View
import ru.quarevio.android.wizard.impl.objects.utils.WizardDateFormat
import ru.quarevio.android.wizard.impl.questions.date.holders.QuestionDateInputClearCallback
import ru.quarevio.client.R

/**
 * The field of a date question on the flat slide: it shows the day picked; a tap asks its
 * controller for the calendar, the cross clears the day.
 */
class QuestionDateInputViewHolder(private val binding: DateInputBinding) : BaseQuestionViewHolder(binding.root) {
    val listener: QuestionCallback?
        get() = callback()

    override fun setupViews() {
        binding.field.isEditTextClickBehaviorEnabled = false
        binding.field.getEditTextView().setOnClickListener { pick() }
        binding.field.setOnClickListener { pick() }
        binding.field.setEndIcon(R.drawable.ds_close_17_l)
    }

    override fun bindItem(item: ListItem) {
        val input = item as QuestionDateInputItem
        binding.field.setText(input.date?.toString(WizardDateFormat.DATE_ONLY.getFormatter()))
        binding.field.setHint(input.placeholder)
        binding.field.setEndIconVisibility(input.date != null)
        binding.field.setEndIconListener { QuestionDateInputClearCallback(this, input)() }
        binding.additionalSpace.visibility = if (input.isAdditional) View.VISIBLE else View.GONE
    }

    private fun pick() {
        val item = currentItem as QuestionDateInputItem? ?: return
        listener?.onAnswer(item.id, DateAnswer.Pick)
    }
}
