package ru.quarevio

import androidx.recyclerview.widget.DiffUtil

/**
 * Compares the flat slide's rows: a row of the same type at the same place stays the same row (its
 * holder is rebound with the new item), and it is redrawn only when its content changed.
 */
class QuestionItemDiffCallback : DiffUtil.ItemCallback<ListItem>() {
    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean =
        oldItem.type == newItem.type && questionId(oldItem) == questionId(newItem)

    @android.annotation.SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = oldItem == newItem

    private fun questionId(item: ListItem): Any? = when (item) {
        is TextInputItem -> item.id
        is PhoneInputItem -> item.id
        is NumberInputItem -> item.questionId to item.index
        is StaticChoiceVariantItem -> item.questionId to item.variantId
        is ScheduleItem -> item.questionId to item.itemId
        else -> null
    }
}
