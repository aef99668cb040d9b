package ru.quarevio

/** A static choice question's comment row. */
class QuestionStaticCommentViewHolder(private val binding: StaticCommentBinding) : BaseQuestionViewHolder(binding.root) {
    override fun bindItem(item: ListItem) {
        binding.comment.text = (item as StaticCommentItem).text
    }
}
