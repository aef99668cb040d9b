package ru.quarevio

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.modules.listing.data.ListingItem

/**
 * The specialists' listing: a row per item by its view type; the loader and skeleton rows show
 * progress.
 */
class ListingAdapter : ListAdapter<ListingItem, RecyclerView.ViewHolder>(Diff) {

    override fun getItemViewType(position: Int) = getItem(position).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (ListingItem.Type.findByViewType(viewType)) {
            ListingItem.Type.LOADER, ListingItem.Type.SKELETON -> ProgressBar(parent.context)
            else -> LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit

    private object Diff : DiffUtil.ItemCallback<ListingItem>() {
        override fun areItemsTheSame(oldItem: ListingItem, newItem: ListingItem) = oldItem == newItem

        override fun areContentsTheSame(oldItem: ListingItem, newItem: ListingItem) = oldItem == newItem
    }
}
