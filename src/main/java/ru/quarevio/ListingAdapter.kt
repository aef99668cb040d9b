package ru.quarevio

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.lists.profile.items.ProfileTitleItem
import ru.quarevio.client.modules.listing.data.ListingItem

/**
 * The specialists' listing: a row per item by its view type; the loader and skeleton rows show
 * progress. A card shows the specialist's name, action buttons and photos; taps go to the
 * listing's presenter.
 */
class ListingAdapter(private val listener: ListingContract? = null) : ListAdapter<ListingItem, RecyclerView.ViewHolder>(Diff) {

    override fun getItemViewType(position: Int) = getItem(position).viewType

    public override fun getItem(position: Int): ListingItem = super.getItem(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (ListingItem.Type.findByViewType(viewType)) {
            ListingItem.Type.LOADER, ListingItem.Type.SKELETON -> ProgressBar(parent.context)
            else -> LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val card = holder.itemView as? LinearLayout ?: return
        card.removeAllViews()
        when (val item = getItem(position)) {
            is ListingItemWrapper -> item.items.forEach { row -> card.addView(rowView(card, row)) }
            is CompactProfileListingItem -> card.addView(TextView(card.context).apply {
                text = item.name
                setOnClickListener { listener?.onViewedProfileClicked(item.profileId, item.position) }
            })
        }
        (getItem(position) as? CompactProfileListingItem)?.let { listener?.onCarouselProfileShown(it.profileId, it.position) }
    }

    private fun rowView(card: LinearLayout, row: ProfileItem) = when (row) {
        is ProfileTitleItem -> TextView(card.context).apply {
            text = row.title
            setOnClickListener { listener?.onProfileClicked(row.profileId) }
        }
        is ListingActionsItem -> LinearLayout(card.context).apply {
            row.titles.forEachIndexed { index, title ->
                addView(Button(context).apply {
                    text = title
                    setOnClickListener { listener?.onActionClicked(row.profileId, index) }
                })
            }
        }
        is ListingPortfolioItem -> LinearLayout(card.context).apply {
            row.urls.forEach { url ->
                addView(TextView(context).apply {
                    text = url.substringAfterLast('/')
                    setOnClickListener { listener?.onPortfolioPhotoClicked(row.profileId, row.portfolioType, url) }
                })
            }
        }
        else -> TextView(card.context)
    }

    private object Diff : DiffUtil.ItemCallback<ListingItem>() {
        override fun areItemsTheSame(oldItem: ListingItem, newItem: ListingItem) = oldItem == newItem

        override fun areContentsTheSame(oldItem: ListingItem, newItem: ListingItem) = oldItem == newItem
    }
}
