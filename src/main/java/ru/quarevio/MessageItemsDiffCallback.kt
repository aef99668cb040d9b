package ru.quarevio

import androidx.recyclerview.widget.DiffUtil

/** Tells which rows of the chat's message list stayed, moved or changed: a message row by its message's id. */
class MessageItemsDiffCallback(private val old: List<ChatItem>, private val new: List<ChatItem>) : DiffUtil.Callback() {
    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val before = old[oldItemPosition]
        val after = new[newItemPosition]
        return if (before is MessageListItem && after is MessageListItem) {
            before.message?.messageId == after.message?.messageId
        } else {
            before == after
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]
}
