package ru.quarevio

/** A question's title on the flat slide. */
class QuestionTitleViewHolder(private val binding: QuestionTitleBinding) : BaseQuestionViewHolder(binding.root) {
    override fun bindItem(item: ListItem) {
        binding.title.text = (item as QuestionTitleItem).title
    }
}
