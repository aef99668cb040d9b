/*
 * Shows example tags as padded text chips in a RecyclerView: submit replaces the whole list and
 * redraws every row, and each row's click sends that tag's id to the attached listener.
 */
package ru.quarevio.android.wizard.impl.tags

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.TagModel
import ru.quarevio.client.R

/** Example tags as chips; a tap on one goes to the listener with its id. */
class TagsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onTagClicked(id: Int)
    }

    private var listener: Listener? = null
    private var items: List<TagModel> = emptyList()

    fun attachListener(listener: Listener) {
        this.listener = listener
    }

    /** Shows [items]; [callback] hears whether they are shown. */
    fun submit(items: List<TagModel>, callback: (Boolean) -> Unit = TagAdapterSetItemsCallback) {
        // The callback is called with true right after the redraw is requested, whatever the list
        // holds, an empty one included.
        this.items = items
        notifyDataSetChanged()
        callback(true)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        TextView(parent.context).apply {
            val padding = resources.getDimensionPixelSize(R.dimen.wizard_tagged_suggest_header_default_padding)
            setPadding(padding, padding, padding, padding)
        }
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tag = items[position]
        (holder.itemView as TextView).apply {
            text = tag.name
            // The listener is read at tap time, so one attached after binding still gets taps;
            // with none attached a tap does nothing.
            setOnClickListener { listener?.onTagClicked(tag.id) }
        }
    }

    companion object {
        /**
         * Same as submit but reports to SetItemsCallback instead of the default callback.
         */
        fun setItems(adapter: TagsAdapter, items: List<TagModel>) = adapter.submit(items, SetItemsCallback)
    }
}
