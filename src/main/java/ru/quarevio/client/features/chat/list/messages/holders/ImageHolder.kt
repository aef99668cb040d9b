/*
 * A chat list view holder that shows a message's attached files as a nested vertical list of
 * images, along with the message time. The constructor wires the nested RecyclerView only once: a
 * shared recycled view pool, an images adapter built around the caller's callback, a vertical
 * layout and spacing between items. After that, bind only swaps the adapter's items and sets the
 * date text.
 */
package ru.quarevio.client.features.chat.list.messages.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.ChatItem
import ru.quarevio.ChatItemViewHolder
import ru.quarevio.ChatMessageItem
import ru.quarevio.DimenUtils
import ru.quarevio.ItemSpacingDecoration
import ru.quarevio.ListUtils
import ru.quarevio.client.R
import ru.quarevio.client.core.common.DateFormat
import ru.quarevio.client.core.view.util.findHolderViewLazy
import ru.quarevio.client.features.chat.list.images.ChatImagesMessageRecyclerAdapter

internal abstract class ImageHolder(
    view: View,
    val imagesCallback: ChatImagesMessageRecyclerAdapter.ImageHolder.ImageHolderCallback,
    pool: RecyclerView.RecycledViewPool
): ChatItemViewHolder(view) {

    val dateView = findHolderViewLazy<TextView>(R.id.tv_msg_date)

    val imagesList = findHolderViewLazy<RecyclerView>(R.id.alpha_images_list)

    /** Адаптер с изображениями */
    val imagesAdapter = lazy {
        ChatImagesMessageRecyclerAdapter(imagesCallback)
    }

    init {
        val list = imagesList.value
        val space = DimenUtils.getDimen(list, R.dimen.chat_images_vertical_space)
        val decoration = ItemSpacingDecoration(space)

        // Sharing the pool passed in lets nested image lists in different holders reuse each
        // other's item views.
        list.setRecycledViewPool(pool)
        list.adapter = imagesAdapter.value
        list.layoutManager = LinearLayoutManager(list.context, RecyclerView.VERTICAL, false)
        list.addItemDecoration(decoration)
    }

    override fun bind(item: ChatItem) {
        if (item !is ChatMessageItem) {
            return
        }

        // Items that are not messages, or that have a null message, return early and keep the
        // images and date from the previous bind.
        val message = item.message ?: return
        val oFiles = message.oFiles

        val adapter = imagesAdapter.value
        // Files go into the existing adapter's item list rather than a new adapter, and then the
        // whole nested list is redrawn.
        ListUtils.replaceAll(adapter.items, oFiles)
        adapter.notifyDataSetChanged()

        dateView.value.text = ListUtils.toFormattedDate(message.dateCreated, DateFormat.TIME_ONLY)
    }
}
