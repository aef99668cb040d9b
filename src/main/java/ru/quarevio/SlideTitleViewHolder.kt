package ru.quarevio

/** The slide's heading on the flat slide. */
class SlideTitleViewHolder(private val binding: SlideTitleBinding) : BaseQuestionViewHolder(binding.root) {
    override fun bindItem(item: ListItem) {
        binding.title.text = (item as SlideTitleItem).title
    }
}
