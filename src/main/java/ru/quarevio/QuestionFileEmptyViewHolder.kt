package ru.quarevio

import android.view.View

/** A file question with nothing attached on the flat slide: its button opens the picker. */
class QuestionFileEmptyViewHolder(private val binding: FileEmptyBinding) : BaseQuestionViewHolder(binding.root) {
    private var button: View? = null

    override fun bindItem(item: ListItem) {
        val empty = item as QuestionFileEmptyItem
        val view = button ?: binding.largeStub.inflate().also { button = it }
        view.setOnClickListener { callback()?.onEvent(empty.id, QuestionFileEvent.AddClick) }
        view.isActivated = empty.error
    }
}
