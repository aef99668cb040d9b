/*
 * Base view holder for chat messages with images. Each holder owns a nested vertical list whose
 * adapter reports to the given callback, and binding fills that list and the message time. Holders
 * given the same recycled view pool share image item views rather than keeping separate ones.
 * Subclasses reach the date view and constructor arguments through protected members.
 */
package ru.quarevio.client.modules.chat.presentation.view.holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.DateTime
import ru.quarevio.ChatImagesMessageRecyclerAdapter
import ru.quarevio.ChatListItem
import ru.quarevio.MessageItem
import ru.quarevio.MessageViewHolder
import ru.quarevio.SpacingDecoration
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R
import ru.quarevio.client.core.common.DateFormat

abstract class ImageHolder(
    itemView: View,
    protected val imagesCallback: ChatImagesMessageRecyclerAdapter.ImageHolder.Callback,
    protected val recycledViewPool: RecyclerView.RecycledViewPool,
) : MessageViewHolder(itemView) {

    protected val dateView: CustomTextView by lazy { itemView.findViewById(R.id.tv_msg_date) }
    private val imagesList: RecyclerView by lazy { itemView.findViewById(R.id.alpha_images_list) }

    private val imagesAdapter: ChatImagesMessageRecyclerAdapter by lazy {
        ChatImagesMessageRecyclerAdapter(imagesCallback)
    }

    /**
     * Setup runs at construction, so the lazy list and adapter are created once per holder and
     * reused for every later bind.
     */
    init {
        with(imagesList) {
            val margin = resources.getDimensionPixelSize(R.dimen.small_padding)
            val spacingDecoration = SpacingDecoration(margin)
            setRecycledViewPool(recycledViewPool)
            adapter = imagesAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(spacingDecoration)
        }
    }

    override fun bind(item: ChatListItem) {
        // Other item types are ignored, as is a message item whose message is null.
        if (item !is MessageItem) return

        item.message?.let { message ->
            message.attachments?.images?.let {
                val adapter = imagesAdapter
                val adapterImages = adapter.images
                adapterImages.clear()
                adapterImages.addAll(it)
                adapter.notifyDataSetChanged()
            }

            // createdAt goes through a Joda DateTime and is printed with the time-only pattern.
            val dateTime = DateTime(message.createdAt)
            dateView.text = dateTime.toString(DateFormat.TIME_ONLY.toFormatter())
        }
    }
}
