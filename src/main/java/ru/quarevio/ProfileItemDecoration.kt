/*
 * Sets the bottom gap of each profile row and draws the review dividers. Both passes turn an
 * adapter position into its ProfileItemType through typeAt, and both look at the row after it.
 * getItemOffsets reserves the space under each row. onDraw paints a divider inside the space
 * reserved under review ends and under the sort row.
 */
package ru.quarevio

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.lists.profile.items.ProfileItemType

/**
 * Spacing of the profile list: the default gap under a row, the title's own gap, and around the
 * reviews a small gap between the parts of one review and a bigger one between reviews, with
 * [reviewDivider] drawn between reviews and [reviewTypeDivider] under the sort row.
 */
class ProfileItemDecoration(
    private val defaultItemBottomPadding: Int,
    private val titleItemPadding: Int,
    private val reviewVerticalPadding: Int,
    private val reviewInternalVerticalPadding: Int,
    private val reviewDivider: Drawable?,
    private val reviewTypeDivider: Drawable?,
) : RecyclerView.ItemDecoration() {

    private val reviewParts = setOf(
        ProfileItemType.REVIEW,
        ProfileItemType.REVIEW_REPLY,
        ProfileItemType.REVIEW_PHOTOS,
        ProfileItemType.REVIEW_PRICE,
    )

    private fun typeAt(parent: RecyclerView, position: Int): ProfileItemType? {
        val adapter = parent.adapter ?: return null
        // Positions outside the adapter give null, including NO_POSITION (-1) for a row being
        // removed and the position after the last row.
        if (position < 0 || position >= adapter.itemCount) return null
        val viewType = adapter.getItemViewType(position)
        // The type is found by its viewType; a view type that no ProfileItemType owns gives null.
        return ProfileItemType.values().firstOrNull { it.viewType == viewType }
    }

    /** True when the row closes a review that another review follows. */
    private fun endsReview(parent: RecyclerView, position: Int): Boolean =
        typeAt(parent, position) in reviewParts && typeAt(parent, position + 1) == ProfileItemType.REVIEW

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A row of unknown type keeps the offsets it came with.
        val type = typeAt(parent, position) ?: return
        val next = typeAt(parent, position + 1)
        outRect.bottom = when {
            type == ProfileItemType.TITLE -> titleItemPadding
            // Between parts of one review, such as REVIEW then REVIEW_REPLY, the gap is the small
            // internal one; a following REVIEW falls through to the review-end case.
            type in reviewParts && next in reviewParts && next != ProfileItemType.REVIEW -> reviewInternalVerticalPadding
            // A review end reserves padding above and below the divider plus the divider's height,
            // so a padding of 16 and a 2 px divider give 34.
            endsReview(parent, position) -> 2 * reviewVerticalPadding + (reviewDivider?.intrinsicHeight?.coerceAtLeast(0) ?: 0)
            // The sort row reserves one padding plus its divider; onDraw starts that divider half
            // a padding below the row, so with 16 it starts 8 below.
            type == ProfileItemType.REVIEWS_SORT_TYPE -> reviewVerticalPadding + (reviewTypeDivider?.intrinsicHeight?.coerceAtLeast(0) ?: 0)
            else -> defaultItemBottomPadding
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            val (divider, top) = when {
                endsReview(parent, position) -> reviewDivider to child.bottom + reviewVerticalPadding
                typeAt(parent, position) == ProfileItemType.REVIEWS_SORT_TYPE -> reviewTypeDivider to child.bottom + reviewVerticalPadding / 2
                else -> continue
            }
            divider ?: continue
            // The divider spans the list between its side paddings and is at least 1 px tall, even
            // with no intrinsic height.
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight.coerceAtLeast(1))
            divider.draw(c)
        }
    }
}
