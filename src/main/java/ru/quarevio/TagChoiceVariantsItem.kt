package ru.quarevio

/** The tags a tag choice question offers under its answers. */
data class TagChoiceVariantsItem(val questionId: Int, val tags: List<TagModel>) : ListItem
