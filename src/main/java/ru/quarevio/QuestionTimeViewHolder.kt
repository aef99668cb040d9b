package ru.quarevio

/**
 * The field of a time question on the flat slide: it shows the range picked, else its placeholder;
 * a tap asks its controller for the range picker, open at the range and prefixes shown.
 */
class QuestionTimeViewHolder(private val binding: QuestionTimeBinding) : BaseQuestionViewHolder(binding.root) {
    override fun setupViews() {
        binding.field.isEditTextClickBehaviorEnabled = false
        binding.field.getEditTextView().setOnClickListener { pick() }
        binding.field.setOnClickListener { pick() }
    }

    override fun bindItem(item: ListItem) {
        val time = item as TimeItem
        binding.field.setText(time.text)
        binding.field.setHint(time.placeholder)
    }

    private fun pick() {
        val item = currentItem as TimeItem? ?: return
        callback()?.onEvent(item.id, TimeEvent.Pick(item.fromDefault, item.toDefault, item.fromPrefix, item.toPrefix))
    }
}
