package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
/** A comment under a static choice question's variants. */
data class StaticCommentItem(val questionId: Int, val text: String) : ListItem {
    override val type get() = ItemType.QUESTION_STATIC_CHOICE_VARIANT_COMMENT
}
