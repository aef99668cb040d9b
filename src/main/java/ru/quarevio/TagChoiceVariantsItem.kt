package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType

/** The tags a tag choice question offers under its answers. */
data class TagChoiceVariantsItem(val questionId: Int, val tags: List<TagModel>) : ListItem {
    override val type get() = ItemType.QUESTION_TAG_CHOICE_VARIANTS
}
