package ru.quarevio

/** A comment under a static choice question's variants. */
data class StaticCommentItem(val questionId: Int, val text: String) : ListItem
