/*
 * Shows the chat's rows in a RecyclerView and sends taps back to ChatPresenter. setItems diffs the
 * new list against the one held, replaces it and dispatches the changes; binding then sets each
 * row's text, gravity, click handling and action buttons by item kind.
 */
package ru.quarevio

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R
import ru.quarevio.client.core.common.DateFormat
import ru.quarevio.client.features.chat.presentation.ChatPresenter

/**
 * The chat's messages: day headers, text bubbles (the client's own on the right) with their links and a button per
 * action, photos and the upload row. An incoming unread message that is shown is reported read.
 */
class ChatMessagesAdapter(private val presenter: ChatPresenter) : RecyclerView.Adapter<ChatMessagesAdapter.Holder>() {
    val items = mutableListOf<ChatItem>()

    class Holder(val root: LinearLayout, val text: TextView, val actions: LinearLayout) : RecyclerView.ViewHolder(root)

    fun setItems(newItems: List<ChatItem>) {
        // Computed before the list is replaced, so the callback compares the old rows with the new
        // ones.
        val diff = DiffUtil.calculateDiff(MessageItemsDiffCallback(items, newItems))
        CollectionUtils.replaceContent(items, newItems)
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.chat_message_item, parent, false) as LinearLayout
        return Holder(root, root.findViewById(R.id.chat_message_text), root.findViewById(R.id.chat_message_actions))
    }

    /**
     * Holders are reused, so the gravity, the text's listener, its movement method and the action
     * buttons are reset first; otherwise a date row could keep an earlier message's buttons.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.root.gravity = Gravity.START
        holder.text.setOnClickListener(null)
        holder.text.movementMethod = null
        holder.actions.removeAllViews()
        holder.text.text = when (item) {
            is DateItem -> item.time.millis.formatDate(DateFormat.NOTIFICATION_DATE).also { holder.root.gravity = Gravity.CENTER_HORIZONTAL }
            is MessageListItem -> {
                if (item.owner == MessageDirection.Outgoing) holder.root.gravity = Gravity.END
                val message = item.message
                // Reported on every bind while the message is still unread and incoming, as a
                // one-element list; if the row is bound again before the flag clears, it is
                // reported again.
                if (message != null && message.isUnread && item.owner is MessageDirection.Incoming) presenter.onMessagesRead(listOf(message))
                val files = message?.oFiles.orEmpty()
                if (item is FileMessageItem && files.isNotEmpty()) {
                    holder.text.setOnClickListener { presenter.onChatFileClicked(files, files.first()) }
                    // Shows only the count: three files give quantity 3 and format argument 3. A
                    // tap opens the first file.
                    holder.root.resources.getQuantityString(R.plurals.chat_photos_count, files.size, files.size)
                } else {
                    message?.actions?.forEach { action ->
                        holder.actions.addView(Button(holder.root.context).apply {
                            text = action.title
                            isAllCaps = false
                            // message is non-null here, since forEach runs only after the safe
                            // call has found actions.
                            setOnClickListener { presenter.onMessageActionClicked(action, message.messageId) }
                        })
                    }
                    // Without this movement method, the link spans from linked would not react to
                    // taps.
                    holder.text.movementMethod = LinkMovementMethod.getInstance()
                    linked(message?.text.orEmpty())
                }
            }
            is PhotoLoadingItem -> holder.root.resources.getString(R.string.chat_photo_uploading).also { holder.root.gravity = Gravity.END }
            else -> ""
        }
    }

    /** The text with its web addresses and phone numbers as links that the presenter opens. */
    private fun linked(text: String): SpannableString = SpannableString(text).apply {
        Linkify.addLinks(this, Linkify.WEB_URLS or Linkify.PHONE_NUMBERS)
        // getSpans returns its array before the loop starts, so the spans added inside the loop
        // are not visited again.
        getSpans(0, length, URLSpan::class.java).forEach { span ->
            setSpan(object : URLSpan(span.url) {
                override fun onClick(widget: View) = presenter.onLinkClicked(url)
            }, getSpanStart(span), getSpanEnd(span), getSpanFlags(span))
            // Each Linkify span is swapped for one with the same url, range and flags whose click
            // goes to the presenter; removing the old span leaves a single span per link.
            removeSpan(span)
        }
    }
}
