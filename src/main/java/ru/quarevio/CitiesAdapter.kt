/*
 * Renders the city picker's rows from items, choosing each row's view by the item's type: SUGGEST
 * items get a padded CheckedTextView, and any other type gets a fixed-height Space. A click on a
 * city row goes to the presenter through a weak reference, so the adapter does not keep the
 * presenter alive.
 */
package ru.quarevio

import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.Space
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ru.quarevio.client.R
import ru.quarevio.client.modules.cities.data.CityListItem

/** The picker's rows: a checkable city (name, then region) and the empty footer that keeps the last city above the confirm bar. */
class CitiesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: MutableList<CityListItem> = ArrayList()
    var presenterRef: WeakReference<CitiesPresenterContract>? = null

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].itemType.viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val res = parent.resources
        val view = if (viewType == CityListItem.CityItemType.SUGGEST.viewType) {
            CheckedTextView(parent.context).apply {
                val padding = res.getDimensionPixelSize(R.dimen.mods_city_row_padding)
                setPadding(padding, padding, padding, padding)
            }
        } else {
            Space(parent.context).apply { minimumHeight = res.getDimensionPixelSize(R.dimen.mods_city_footer_height) }
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Rows that are not cities, such as the footer, get nothing bound. The cast to
        // CheckedTextView holds because CityItem is always SUGGEST, and SUGGEST rows always get
        // that view.
        val item = items[position] as? CityItem ?: return
        (holder.itemView as CheckedTextView).apply {
            // A region that is empty or equal to the name is left out: name X with region X shows
            // one line, while name X with region Y shows X and then Y on a second line.
            text = if (item.region.isNullOrEmpty() || item.region == item.name) item.name else "${item.name}\n${item.region}"
            isChecked = item.isChecked
            setOnClickListener { presenterRef?.get()?.onCityClicked(item) }
        }
    }
}
