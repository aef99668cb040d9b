/*
 * Shows the profile screen's feed as a list of ActionItem, and ListAdapter computes list changes
 * with the given diff callback. Each item reports its own view type number. onCreateViewHolder
 * turns that number back into a ProfileItemType and asks the factory for the matching holder. On
 * bind, a holder gets the weak listener, then the item's data, then the item itself. Holders are
 * released when they leave the window, when they are recycled, and, for those still attached, when
 * the adapter is detached from the RecyclerView.
 */
package ru.quarevio.client.adapters.profile

import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ru.quarevio.ActionItem
import ru.quarevio.BaseViewHolder
import ru.quarevio.ProfileEventListener
import ru.quarevio.ProfileItemDiffCallback
import ru.quarevio.ProfileItemFactory
import ru.quarevio.client.adapters.profile.data.ProfileItemType

/**
 * Адаптер ленты на экране профиля
 */
class ProfileAdapter(
    private val holderFactory: ProfileItemFactory,
    diffCallback: ProfileItemDiffCallback
) : ListAdapter<ActionItem, RecyclerView.ViewHolder>(diffCallback) {

    /** Слушатель событий элементов ленты, хранится в [WeakReference] */
    var itemListener: WeakReference<ProfileEventListener>? = null

    /**
     * Возвращает тип элемента ленты по его [position], для позиции вне адаптера вернёт `null`.
     */
    fun getItemType(position: Int): ProfileItemType? =
        if (position >= 0 && itemCount > position) getItem(position).profileItemType() else null

    /** Возвращает тип [ViewHolder] */
    override fun getItemViewType(position: Int): Int {
        // This number reaches onCreateViewHolder, which converts it with
        // ProfileItemType.fromViewType, so the item's viewType() and that conversion must agree.
        return getItem(position).viewType()
    }

    /**
     * The listener is set before bind so binding code can use it. The item is stored only after
     * bind returns, so during bind the holder's item property still holds its earlier value.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each holder must be a BaseViewHolder; any other holder makes this cast throw
        // ClassCastException.
        val castedHolder = holder as BaseViewHolder
        castedHolder.listener = itemListener
        val item = getItem(position)
        castedHolder.bind(item)
        castedHolder.item = item
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val factory = holderFactory
        // This when has no else branch, so it must cover every ProfileItemType; a new type will
        // not compile without a branch here.
        return when (ProfileItemType.fromViewType(viewType)) {
            ProfileItemType.COMPLETE_UC -> factory.makeCompleteWizardHolder(group)
            ProfileItemType.HEADER -> factory.makeProfileHeaderHolder(group)
            ProfileItemType.BADGES -> factory.makeBadgesHolder(group)
            ProfileItemType.ACTIONS -> factory.makeListingActionHolder(group)
            ProfileItemType.SALE -> factory.makeSaleHolder(group)
            ProfileItemType.PORTFOLIO -> factory.makePortfolioHolder(group)
            ProfileItemType.INFO -> factory.makeInfoHolder(group)
            ProfileItemType.LISTING_EXPERIENCE -> factory.makeListingExperienceHolder(group)
            ProfileItemType.EXPERIENCE -> factory.makeExperienceHolder(group)
            ProfileItemType.PRICE -> factory.makePriceHolder(group)
            ProfileItemType.TITLE -> factory.makeTitleHolder(group)
            ProfileItemType.PLACES -> factory.makePlacesHolder(group)
            ProfileItemType.SHOW_MORE -> factory.makeShowMoreHolder(group)
            ProfileItemType.SHOW_MORE_ABOUT_SPEC -> factory.makeShowMoreAboutSpecHolder(group)
            ProfileItemType.PRAISE -> factory.makeReviewsPraiseHolder(group)
            ProfileItemType.NO_REVIEWS -> factory.makeNoReviewsHolder(group)
            ProfileItemType.REVIEWS_RATING -> factory.makeReviewsHeaderHolder(group)
            ProfileItemType.REVIEWS_FILTERS -> factory.makeReviewsFilterHolder(group)
            ProfileItemType.REVIEWS_FILTERS_SKELETON -> factory.makeReviewsFiltersSkeletonHolder(
                group
            )
            ProfileItemType.REVIEWS_HISTOGRAM -> factory.makeReviewsHistogramHolder(group)
            ProfileItemType.REVIEWS_SORT_TYPE -> factory.makeReviewsSortTypeHolder(group)
            ProfileItemType.REVIEW -> factory.makeReviewHolder(group)
            ProfileItemType.REVIEW_REPLY -> factory.makeReviewReplyHolder(group)
            ProfileItemType.REVIEW_PHOTOS -> factory.makeReviewPhotosHolder(group)
            ProfileItemType.REVIEW_PRICE -> factory.makeReviewPriceHolder(group)
            ProfileItemType.REVIEWS_LOADING -> factory.makeProgressHolder(group)
            ProfileItemType.REVIEWS_LOADING_ERROR -> factory.makeLoadingErrorHolder(group)
            ProfileItemType.FRIEND_RECOMMENDATION -> factory.makeFriendRecommendationHolder(group)
        }
    }

    /**
     * Освобождает ресурсы всех холдеров, которые ещё остаются дочерними у [RecyclerView].
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Only views that are current children are covered. The safe cast with mapNotNull skips
        // any child whose holder is not a BaseViewHolder instead of throwing.
        recyclerView.children
            .mapNotNull { recyclerView.getChildViewHolder(it) as? BaseViewHolder }
            .forEach(BaseViewHolder::release)
    }

    /**
     * A holder can get this call and later onViewRecycled, so release may run twice on the same
     * holder before it is bound again.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as BaseViewHolder).release()
    }

    /**
     * Release runs here before the recycled holder is bound to another item.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as BaseViewHolder).release()
    }
}
