package ru.quarevio

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** Rows of the responses list are the same when their kind and id match, and unchanged when equal as well. */
object ResponsesDiffCallback : DiffUtil.ItemCallback<ResponsesItem>() {
    override fun areItemsTheSame(oldItem: ResponsesItem, newItem: ResponsesItem): Boolean =
        oldItem.type == newItem.type && oldItem.id() == newItem.id()

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: ResponsesItem, newItem: ResponsesItem): Boolean =
        oldItem === newItem

    private fun ResponsesItem.id(): String? = when (this) {
        is ResponsesChatItem -> id
        is ResponsesSupportItem -> id
        is ResponsesUserItem -> id
        else -> null
    }
}
