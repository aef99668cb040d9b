package ru.quarevio

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R
import ru.quarevio.client.core.common.DateFormat
import ru.quarevio.client.features.chat.presentation.ChatPresenter

/** The chat's messages: day headers, text bubbles (the client's own on the right), photos and the upload row. */
class ChatMessagesAdapter(private val presenter: ChatPresenter) : RecyclerView.Adapter<ChatMessagesAdapter.Holder>() {
    val items = mutableListOf<ChatItem>()

    class Holder(val root: FrameLayout, val text: TextView) : RecyclerView.ViewHolder(root)

    fun setItems(newItems: List<ChatItem>) {
        val diff = DiffUtil.calculateDiff(MessageItemsDiffCallback(items, newItems))
        CollectionUtils.replaceContent(items, newItems)
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.chat_message_item, parent, false) as FrameLayout
        return Holder(root, root.findViewById(R.id.chat_message_text))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val params = holder.text.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.START
        holder.text.setOnClickListener(null)
        holder.text.text = when (item) {
            is DateItem -> item.time.millis.formatDate(DateFormat.NOTIFICATION_DATE).also { params.gravity = Gravity.CENTER_HORIZONTAL }
            is MessageListItem -> {
                if (item.owner == MessageDirection.Outgoing) params.gravity = Gravity.END
                val message = item.message
                val files = message?.oFiles.orEmpty()
                if (item is FileMessageItem && files.isNotEmpty()) {
                    holder.text.setOnClickListener { presenter.onChatFileClicked(files, files.first()) }
                    holder.root.resources.getQuantityString(R.plurals.chat_photos_count, files.size, files.size)
                } else {
                    message?.text.orEmpty()
                }
            }
            is PhotoLoadingItem -> holder.root.resources.getString(R.string.chat_photo_uploading).also { params.gravity = Gravity.END }
            else -> ""
        }
        holder.text.layoutParams = params
    }
}
