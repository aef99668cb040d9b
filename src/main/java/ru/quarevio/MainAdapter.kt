/*
 * Shows the main screen's list through a ListAdapter. The adapter picks a holder per item type:
 * the app review card, a horizontal carousel, or a text row. It fills each row's text from its
 * item and sends taps to the presenter, which it holds weakly. Order rows also bind their review
 * and repeat buttons, and the contacts request binds a decline button. Items are compared only by
 * equality.
 */
package ru.quarevio

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R
import ru.quarevio.client.modules.main.data.mainitems.AbandonOrderItem
import ru.quarevio.client.modules.main.data.mainitems.MainListItem
import ru.quarevio.client.modules.main.presentation.view.adapters.main.holders.AppReviewViewHolder
import java.lang.ref.WeakReference

/**
 * The main screen's list: one row per item, its text from the item, a tap passed on to the presenter; an order's row
 * offers its review and its repeat, the contacts request a decline.
 */
internal class MainAdapter : ListAdapter<MainListItem, RecyclerView.ViewHolder>(Diff) {

    /**
     * Held weakly so the list does not keep the presenter alive. Every tap looks the presenter up
     * again and is dropped if it was never set or has been collected.
     */
    var presenter: WeakReference<out MainPresenterContract>? = null

    /**
     * The view type is the ordinal of the item's type, and onCreateViewHolder compares against the
     * same ordinals.
     */
    override fun getItemViewType(position: Int) = getItem(position).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == MainListItem.Type.APP_REVIEW.ordinal) {
            AppReviewViewHolder(inflater.inflate(R.layout.item_app_review, parent, false), ReviewActions())
        } else if (viewType == MainListItem.Type.CAROUSEL.ordinal) {
            // Built in code: a HorizontalScrollView with one LinearLayout child, which
            // bindCarousel fills with cards.
            CarouselHolder(HorizontalScrollView(parent.context).apply {
                addView(LinearLayout(parent.context))
                // Set here because the view is not inflated against a parent, so it has no
                // RecyclerView layout params of its own.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        } else {
            // Orders and the contacts request get their own layouts for their extra buttons. Every
            // layout must contain main_row_text, because RowHolder finds it there.
            val layout = when (viewType) {
                MainListItem.Type.ORDER.ordinal -> R.layout.item_main_order
                MainListItem.Type.FRIEND_ACCESS_CONTACTS.ordinal -> R.layout.item_main_contacts
                else -> R.layout.item_main_row
            }
            RowHolder(inflater.inflate(layout, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is AppReviewViewHolder) return holder.bind(item)
        // An item of the CAROUSEL type must be a CarouselItem, or the cast throws.
        if (holder is CarouselHolder) return bindCarousel(holder, item as CarouselItem)
        holder as RowHolder
        // Reported on every bind, so scrolling the banner back into view reports it again.
        if (item is TopBannerItem) presenter?.get()?.onProfixBannerShown()
        val resources = holder.text.resources
        // Each kind of item gives its own text, and unknown kinds give an empty one. An order with
        // name "Plumber", no comment and status "Open" reads "Plumber · Open", because nulls are
        // dropped before joining.
        holder.text.text = when (item) {
            is SectionTitleItem -> item.title
            is MainOrderItem -> listOfNotNull(item.pserviceName, item.pserviceComment, item.status.text).joinToString(" \u00b7 ")
            is ShowAllOrdersItem -> resources.getString(R.string.main_show_all_orders)
            is RecentServiceItem -> item.serviceInfo.name
            is RecentQueryItem -> item.query
            is ReviewListItem -> listOfNotNull(item.title, item.text).joinToString("\n")
            is AbandonOrderItem -> listOf(item.title, item.services).joinToString("\n")
            is FriendsHeaderItem -> listOf(item.title, item.description).joinToString("\n")
            is FriendItem -> titleOf(item)
            is FooterItem -> resources.getString(R.string.main_new_order)
            is ContactsRequestItem -> resources.getString(R.string.main_contacts_request)
            is EmptyFriendsItem -> resources.getString(R.string.main_friends_empty)
            is FriendsLoadingItem -> resources.getString(R.string.main_friends_loading)
            is TopBannerItem -> resources.getString(R.string.main_profix_banner)
            else -> ""
        }
        // The position is read when the tap happens, so it follows later moves; it is -1 once the
        // holder is detached.
        holder.text.setOnClickListener { presenter?.get()?.let { onClick(it, item, holder.bindingAdapterPosition) } }
        if (item is MainOrderItem) bindOrderActions(holder.itemView, item)
        // Only the item_main_contacts layout has the decline button this looks up.
        if (item is ContactsRequestItem) holder.itemView.findViewById<View>(R.id.main_contacts_decline).setOnClickListener { presenter?.get()?.onContactsDeclined() }
    }

    /** A reviewable order's review, a finished order's repeat (the presenter is told whether it shows). */
    private fun bindOrderActions(row: View, item: MainOrderItem) {
        val id = item.id.toLong()
        row.findViewById<TextView>(R.id.main_order_review).apply {
            isVisible = item.isReviewButtonVisible
            // When there is no text resource, the button's current text stays.
            item.reviewButtonTextRes?.let(::setText)
            setOnClickListener { presenter?.get()?.onOrderReviewButtonClicked(id) }
        }
        row.findViewById<View>(R.id.main_order_repeat).apply {
            isVisible = item.isRepeatAvailable
            setOnClickListener { presenter?.get()?.onOrderRepeatButtonClicked(id) }
        }
        // Reported on every bind of the order, together with whether the repeat button shows.
        presenter?.get()?.onOrderRepeatBarShown(id, item.isRepeatAvailable)
    }

    /** Each card of a carousel is a row of its own, with its own tap. */
    private fun bindCarousel(holder: CarouselHolder, item: CarouselItem) {
        val cards = holder.scroll.getChildAt(0) as LinearLayout
        // Cleared on each bind so that a recycled holder does not keep the cards of an earlier
        // item.
        cards.removeAllViews()
        item.items.forEach { card ->
            val text = LayoutInflater.from(cards.context).inflate(R.layout.item_main_row, cards, false) as TextView
            // Wrap-sized cards in the default horizontal LinearLayout sit side by side and scroll.
            text.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text.text = titleOf(card)
            // A card's tap passes the carousel's adapter position, not the card's index within the
            // carousel.
            text.setOnClickListener { presenter?.get()?.let { onClick(it, card, holder.bindingAdapterPosition) } }
            cards.addView(text)
        }
    }

    /**
     * Recommendations show their title, and a friend shows "name, service"; any other item gives
     * an empty string.
     */
    private fun titleOf(item: MainListItem) = when (item) {
        is ServiceRecommendationItem -> item.title
        is PresetRecommendationItem -> item.title
        is FriendItem -> listOf(item.name, item.serviceName).joinToString(", ")
        else -> ""
    }

    /**
     * Sends each tappable item to its presenter method; only an abandoned order also gets the
     * position, and other items are ignored.
     */
    private fun onClick(presenter: MainPresenterContract, item: MainListItem, position: Int) = when (item) {
        is MainOrderItem -> presenter.onOrderClicked(item.id.toLong())
        is RecentServiceItem -> presenter.onServiceClicked(item.serviceInfo)
        is RecentQueryItem -> presenter.onSearchQuerySubmitted(item.query)
        is ServiceRecommendationItem -> presenter.onServiceRecommendationClicked(item.id)
        is PresetRecommendationItem -> presenter.onPresetRecommendationClicked(item.id, item.blockTitle.orEmpty())
        is ReviewListItem -> presenter.onNotificationClicked(item)
        is AbandonOrderItem -> presenter.onAbandonedOrderClicked(item.id, position)
        is FriendItem -> presenter.onFriendRecommendationClicked(item.profileId, item.serviceId)
        is FooterItem -> presenter.onNewOrderClicked()
        is ContactsRequestItem -> presenter.onAccessContactsClicked()
        is TopBannerItem -> presenter.onProfixBannerClicked()
        else -> Unit
    }

    /**
     * Looks up the text view once per holder instead of on every bind.
     */
    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.main_row_text)
    }

    class CarouselHolder(val scroll: HorizontalScrollView) : RecyclerView.ViewHolder(scroll)

    /** The review card's answers, as the presenter names them. */
    private inner class ReviewActions : AppReviewViewHolder.ReviewActionListener {
        /**
         * Reads the weak reference on each answer, so answers after the presenter is gone do
         * nothing.
         */
        private fun presenter() = presenter?.get()

        override fun onLikeSelected() {
            presenter()?.onLikeClicked()
        }

        override fun onLikeConfirmed() {
            presenter()?.onLikeAndReviewClicked()
        }

        override fun onLikeDeclined() {
            presenter()?.onLikeNoReviewClicked()
        }

        override fun onDislikeSelected() {
            presenter()?.onDislikeClicked()
        }

        override fun onDislikeConfirmed() {
            presenter()?.onDislikeAndGotoSupportClicked()
        }

        override fun onDislikeDeclined() {
            presenter()?.onDislikeNoSupportClicked()
        }

        override fun onDismissed() {
            presenter()?.onServiceFeedbackDismissed()
        }
    }

    /**
     * Uses equality for both checks, so an item whose contents change counts as removed and a new
     * one inserted, never as changed in place.
     */
    private object Diff : DiffUtil.ItemCallback<MainListItem>() {
        override fun areItemsTheSame(oldItem: MainListItem, newItem: MainListItem) = oldItem == newItem

        /**
         * Lint flags equals on a type not known to be a data class; that equality is what both
         * checks rely on.
         */
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: MainListItem, newItem: MainListItem) = oldItem == newItem
    }
}
