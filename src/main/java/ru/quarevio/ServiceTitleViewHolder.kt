package ru.quarevio

/** The service's name on the flat slide. */
class ServiceTitleViewHolder(private val binding: ServiceTitleBinding) : BaseQuestionViewHolder(binding.root) {
    override fun bindItem(item: ListItem) {
        binding.title.text = (item as ServiceTitleItem).title
    }
}
