package ru.quarevio

import android.view.View

/** The error hint under a question on the flat slide. */
class ErrorHintViewHolder(private val binding: ErrorHintBinding) : BaseQuestionViewHolder(binding.root) {
    override fun bindItem(item: ListItem) {
        val hint = item as HintItem
        binding.hint.text = hint.text
        binding.additionalSpace.visibility = if (hint.isAdditional) View.VISIBLE else View.GONE
    }
}
