/*
 * Shows sage search items in a RecyclerView and builds every row's views in code. Tags get a
 * horizontal strip of chips; hits and the order-the-query header get a padded text row. A view
 * type is the item type's ordinal, so creation picks the layout by type and binding picks the
 * behaviour by item class. Taps go to a weakly held listener.
 */
package ru.quarevio

import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ru.quarevio.client.R
import ru.quarevio.client.modules.sagesearch.data.SageSearchListItem

/** The sage search's rows: a row of tags, the found services and profiles, and the row that orders the query itself. */
class SageSearchAdapter : ListAdapter<SageSearchListItem, RecyclerView.ViewHolder>(Diff) {

    /**
     * Held weakly so the adapter does not keep the listening screen alive. When it is null or
     * cleared, taps do nothing.
     */
    var listener: WeakReference<SageSearchActions>? = null

    override fun getItemViewType(position: Int) = getItem(position).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // 16dp in pixels; at density 2.0 this gives 32.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val view = if (viewType == SageSearchListItem.Type.SEARCH_TAGS.ordinal) {
            // The inner LinearLayout is the row that onBindViewHolder later fills with tags,
            // reaching it through getChildAt(0).
            HorizontalScrollView(context).apply { addView(LinearLayout(context)) }
        } else {
            TextView(context).apply {
                setPadding(padding, padding, padding, padding)
                gravity = Gravity.CENTER_VERTICAL
                textSize = 16f
            }
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val item = getItem(position)) {
            is SageHitListItem -> (view as TextView).apply {
                text = item.hit.text
                setOnClickListener { listener?.get()?.onSuggestSelected(item.hit) }
            }
            is SageHeaderListItem -> (view as TextView).apply {
                text = context.getString(R.string.sage_search_order_query, item.query)
                setOnClickListener { listener?.get()?.onSnowWhiteItemClicked() }
            }
            is SageTagsListItem -> {
                val row = (view as HorizontalScrollView).getChildAt(0) as LinearLayout
                // Recycled holders keep the chips of an earlier bind, so they are removed before
                // the new tags are added.
                row.removeAllViews()
                item.tags.forEach { tag ->
                    row.addView(TextView(view.context).apply {
                        text = tag.text
                        // These paddings are raw pixels, unlike the density-scaled padding of the
                        // text rows.
                        setPadding(24, 12, 24, 12)
                        setOnClickListener { listener?.get()?.onTagClicked(tag) }
                    })
                }
            }
        }
    }

    private object Diff : DiffUtil.ItemCallback<SageSearchListItem>() {
        /**
         * Identity is full equality, so DiffUtil treats a changed item as a removal plus an
         * insertion, not an update.
         */
        override fun areItemsTheSame(oldItem: SageSearchListItem, newItem: SageSearchListItem) = oldItem == newItem

        override fun areContentsTheSame(oldItem: SageSearchListItem, newItem: SageSearchListItem) = oldItem == newItem
    }
}
