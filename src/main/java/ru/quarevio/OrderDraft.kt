package ru.quarevio

/** Whether an order is still a draft before its first publishing, and the order it repeats. */
data class OrderDraft(val isDraft: Boolean, val parentId: String?)
