/*
 * Every row view is built in code: onCreateViewHolder makes an empty container for each view type,
 * and onBindViewHolder clears it and fills it again from the item, so a holder keeps no row state
 * of its own. A card is laid out from its ProfileItem rows, and rowView picks a view for each row
 * type. Each tap calls the optional ListingContract; with no listener, taps do nothing.
 */
package ru.quarevio

import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R
import ru.quarevio.client.core.imageloading.loadImage
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.lists.profile.items.ProfileRowItem
import ru.quarevio.client.lists.profile.items.ProfileTitleItem
import ru.quarevio.client.modules.listing.data.ListingItem

/**
 * The specialists' listing: a row per item by its view type; the loader and skeleton rows show
 * progress. A card shows the specialist's name, rating and reviews, badges, action buttons and
 * photos, and in the list of the viewed ones a delete button; a viewed carousel's entry its name and
 * a remove button. Taps go to the listing's presenter.
 */
class ListingAdapter(private val listener: ListingContract? = null) : ListAdapter<ListingItem, RecyclerView.ViewHolder>(Diff) {

    /**
     * The view type comes from the item itself, so onCreateViewHolder gets the same number back
     * and maps it to a kind of container.
     */
    override fun getItemViewType(position: Int) = getItem(position).viewType

    /**
     * Widened to public so code outside the adapter can read the item at a position; ListAdapter
     * declares it protected.
     */
    public override fun getItem(position: Int): ListingItem = super.getItem(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Loader and skeleton rows get a bare ProgressBar; every other type gets an empty vertical
        // LinearLayout that binding fills.
        val view = when (ListingItem.Type.findByViewType(viewType)) {
            ListingItem.Type.LOADER, ListingItem.Type.SKELETON -> ProgressBar(parent.context)
            else -> LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Progress rows are not LinearLayouts and have nothing to bind, so they return here.
        val card = holder.itemView as? LinearLayout ?: return
        // Holders are reused, so the previous item's rows must go before new ones are added, or
        // they would pile up.
        card.removeAllViews()
        when (val item = getItem(position)) {
            is ListingItemWrapper -> {
                item.items.forEach { row -> card.addView(rowView(card, row)) }
                // The delete button goes under the card's rows only when the wrapper was built as
                // deletable.
                if (item.deletable) card.addView(button(card, R.string.listing_viewed_delete) { listener?.onDeleteButtonClicked(item.profileId) })
            }
            is CompactProfileListingItem -> {
                // A carousel entry is a tappable name followed by a remove button; after binding,
                // it is also reported as shown once per bind, so rebinding the same entry reports
                // it again.
                card.addView(TextView(card.context).apply {
                    text = item.name
                    setOnClickListener { listener?.onViewedProfileClicked(item.profileId, item.position) }
                })
                card.addView(button(card, R.string.listing_viewed_remove) { listener?.onViewedProfileRemoved(item.profileId) })
            }
        }
        (getItem(position) as? CompactProfileListingItem)?.let { listener?.onCarouselProfileShown(it.profileId, it.position) }
    }

    /**
     * Builds a button with a string resource title whose tap runs onClick.
     */
    private fun button(card: LinearLayout, title: Int, onClick: () -> Unit) = Button(card.context).apply {
        setText(title)
        setOnClickListener { onClick() }
    }

    /**
     * Picks a view for one row of a card by the row's class; any other row class becomes an empty
     * TextView.
     */
    private fun rowView(card: LinearLayout, row: ProfileItem) = when (row) {
        is ProfileTitleItem -> TextView(card.context).apply {
            text = row.title
            setOnClickListener { listener?.onProfileClicked(row.profileId) }
        }
        is ProfileRowItem -> TextView(card.context).apply {
            text = row.text
            when (row.rowType) {
                ProfileItemType.REVIEWS_RATING -> setOnClickListener { listener?.onProfileReviewsCountClicked(row.profileId) }
                // Badge rows are tappable only when they have a key, and the key, not the shown
                // text, goes to onBadgeClicked.
                ProfileItemType.BADGES -> row.key?.let { description -> setOnClickListener { listener?.onBadgeClicked(description) } }
                else -> Unit
            }
        }
        is ListingActionsItem -> LinearLayout(card.context).apply {
            // Each action title becomes a button, and its index in titles is what onActionClicked
            // receives, so the presenter reads the action back by that index.
            row.titles.forEachIndexed { index, title ->
                addView(Button(context).apply {
                    text = title
                    setOnClickListener { listener?.onActionClicked(row.profileId, index) }
                })
            }
        }
        is ListingPortfolioItem -> LinearLayout(card.context).apply {
            // Each photo is a square whose side is the portfolio height dimension, cropped to fill
            // it.
            val size = resources.getDimensionPixelSize(R.dimen.profile_portfolio_height)
            row.urls.forEach { url ->
                addView(ImageView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(size, size)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    loadImage(url)
                    setOnClickListener { listener?.onPortfolioPhotoClicked(row.profileId, row.portfolioType, url) }
                })
            }
        }
        else -> TextView(card.context)
    }

    /**
     * Items count as the same only when fully equal, so a changed item is removed and a new one
     * inserted instead of being rebound in place.
     */
    private object Diff : DiffUtil.ItemCallback<ListingItem>() {
        override fun areItemsTheSame(oldItem: ListingItem, newItem: ListingItem) = oldItem == newItem

        override fun areContentsTheSame(oldItem: ListingItem, newItem: ListingItem) = oldItem == newItem
    }
}
