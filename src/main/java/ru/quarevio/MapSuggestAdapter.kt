/*
 * Shows MapSuggestItem rows in Android's two-line list layout and routes taps to a weakly held
 * presenter. Callers fill items and must notify the adapter themselves. Each row's view type comes
 * from the item's type, but every type inflates the same layout, and binding branches on whether
 * the item is a Suggest or a RecentAddressItem.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ru.quarevio.android.wizard.impl.mapsuggest.data.MapSuggestItem
import ru.quarevio.android.wizard.impl.mapsuggest.presentation.MapSuggestPresenter

/** The map suggest dialog's list: a suggested place (title and region) or a recent address; a tap goes to the presenter. */
internal class MapSuggestAdapter : RecyclerView.Adapter<MapSuggestAdapter.Holder>() {
    val items: MutableList<MapSuggestItem> = mutableListOf()

    /**
     * Held weakly so the adapter does not keep the presenter alive; once it is collected or unset,
     * taps do nothing.
     */
    var presenter: WeakReference<MapSuggestPresenter>? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(android.R.id.text1)
        val subtitle: TextView = view.findViewById(android.R.id.text2)
    }

    override fun getItemViewType(position: Int) = items[position].getItemType().viewType

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (val item = items[position]) {
            is Suggest -> {
                holder.title.text = item.title
                holder.subtitle.text = item.subtitle
                holder.itemView.setOnClickListener { presenter?.get()?.onDefaultMapSuggestClicked(item) }
            }
            is RecentAddressItem -> {
                holder.title.text = item.text
                // Cleared because holders are recycled: a row that last showed a suggestion's
                // region would otherwise keep that text.
                holder.subtitle.text = null
                holder.itemView.setOnClickListener {
                    presenter?.get()?.onRecentAddressSuggestItemClicked(item.latitude, item.longitude, item.precision)
                }
            }
        }
    }
}
