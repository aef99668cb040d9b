/*
 * Binds one profile list row to its view and routes taps to the presenter. An actions-block view
 * is bound from the row's text and labels, and the method then returns. Any other view is treated
 * as a TextView: its old click is cleared, then a new one is set from the item's kind and, for
 * plain rows, its row type.
 */
package ru.quarevio

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.lists.profile.items.ProfileReviewsLoadingErrorItem
import ru.quarevio.client.lists.profile.items.ProfileRowItem
import ru.quarevio.client.lists.profile.items.ProfileTitleItem
import ru.quarevio.client.lists.profile.items.ShowMoreItemType
import ru.quarevio.client.lists.profile.views.actions.ProfileActionsView
import ru.quarevio.client.modules.profile.presentation.ProfilePresenter

/**
 * A row of the profile list: a text, or the actions block. A tap tells the presenter what the row
 * is about (a review's report menu or, on the client's unpublished review, its change, an image, an
 * album, a badge, the filters, the sort, more prices, a retry).
 */
internal class ProfileRowHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The view's class chooses the branch, and in a ProfileActionsView the item is cast to
     * ProfileRowItem, so any other item there throws.
     */
    fun bind(item: ProfileItem, listener: ProfilePresenter?) {
        (itemView as? ProfileActionsView)?.let { actions ->
            val row = item as ProfileRowItem
            actions.bind(row.text, null, null, row.key != null, row.labels.map { ProfileActionItem(it, null, false) }, false, row.labels.isEmpty())
            actions.onActionsClickListener = { listener?.onActionClicked(it) }
            return
        }
        val text = itemView as TextView
        // Holders are recycled, so the previous listener is cleared first, and rows whose type
        // maps to no action end up with no click.
        text.setOnClickListener(null)
        when (item) {
            is ProfileTitleItem -> text.text = item.title
            is ProfileReviewsLoadingErrorItem -> {
                text.setText(R.string.profile_list_reviews_retry)
                text.setOnClickListener { listener?.onReviewsErrorRetry(item.errorPlaceType) }
            }
            is ProfileRowItem -> {
                text.text = item.text
                val key = item.key
                // The client's own unpublished review carries the change it offers.
                val editable = item.rowType == ProfileItemType.REVIEW && item.labels.isNotEmpty()
                // This fires on every bind of such a row, so scrolling it back into view reports
                // it as shown again.
                if (editable) key?.let { listener?.onUnpublishedReviewShown(it) }
                val click: (() -> Unit)? = when (item.rowType) {
                    ProfileItemType.REVIEWS_LOADING_ERROR -> { { listener?.onRetryClicked() } }
                    ProfileItemType.REVIEWS_RATING -> { { listener?.onRatingClicked("rating") } }
                    ProfileItemType.REVIEWS_FILTERS -> { { listener?.onReviewsFiltersClicked() } }
                    ProfileItemType.REVIEWS_SORT_TYPE -> { { listener?.onSortClicked() } }
                    // A keyed review row with labels changes the client's unpublished review on
                    // tap. Without labels it opens the report menu. A row without a key gets no
                    // click.
                    ProfileItemType.REVIEW -> key?.let { id -> { if (editable) listener?.onUnpublishedReviewChanged(id) else listener?.onProfileReviewReportClicked(id) } }
                    ProfileItemType.BADGES -> key?.let { { listener?.onBadgeClicked(it) } }
                    // The first label is passed as the photo, so this needs at least one label:
                    // first() throws at tap time on an empty list.
                    ProfileItemType.REVIEW_PHOTOS -> key?.let { { listener?.onReviewPhotoClicked(it, item.labels.first()) } }
                    ProfileItemType.PORTFOLIO -> key?.let { { listener?.onPortfolioPhotoClicked(item.profileId, "file", it) } }
                    // The key serves as the album id and, through toLong, as the photo id, so a
                    // non-numeric key throws NumberFormatException on tap.
                    ProfileItemType.ALBUMS -> key?.let { { listener?.onPortfolioAlbumClicked(it, it.toLong()) } }
                    // The key must exactly name a ShowMoreItemType constant, or valueOf throws on
                    // tap.
                    ProfileItemType.SHOW_MORE -> key?.let { { listener?.onShowMoreClicked(item.profileId, ShowMoreItemType.valueOf(it)) } }
                    else -> null
                }
                click?.let { action -> text.setOnClickListener { action() } }
            }
        }
    }
}
