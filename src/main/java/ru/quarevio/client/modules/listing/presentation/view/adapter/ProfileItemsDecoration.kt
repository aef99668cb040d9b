/*
 * Spaces and divides the rows of a profile RecyclerView according to each row's item type and the
 * type of the row after it. getItemOffsets reads both types through ProfileItemType.fromViewType
 * and turns them into a bottom gap, plus a top gap for review extras. onDraw pairs each attached
 * child with its type in child order and paints one divider under each review block and another
 * under the sort row.
 */
package ru.quarevio.client.modules.listing.presentation.view.adapter

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ru.quarevio.client.adapters.profile.data.ProfileItemType

class ProfileItemsDecoration(
    private val itemOffset: Int,
    private val titleOffset: Int,
    private val reviewOffset: Int,
    private val reviewPhotosOffset: Int,
    private val divider: Drawable,
    private val sortDivider: Drawable
) : RecyclerView.ItemDecoration() {

    /**
     * True only for the photo, price and reply rows that follow a review; null gives false.
     */
    fun isReviewExtra(type: ProfileItemType?) =
            type == ProfileItemType.REVIEW_PHOTOS || type == ProfileItemType.REVIEW_PRICE || type == ProfileItemType.REVIEW_REPLY

    /**
     * Covers the review, its extras and the loading row, so a whole review block is treated as one
     * unit.
     */
    fun isReviewType(type: ProfileItemType?) =
            type == ProfileItemType.REVIEW || type == ProfileItemType.REVIEW_PHOTOS || type == ProfileItemType.REVIEW_PRICE ||
                    type == ProfileItemType.REVIEW_REPLY || type == ProfileItemType.REVIEWS_LOADING

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        val itemPos = parent.getChildAdapterPosition(view)
        if (itemPos == RecyclerView.NO_POSITION) return
        val itemType = ProfileItemType.fromViewType(adapter.getItemViewType(itemPos))
        // The last item gets null here, so no branch that tests nextType matches and later
        // branches decide its gap.
        val nextType = if (itemPos + 1 < adapter.itemCount) {
            ProfileItemType.fromViewType(adapter.getItemViewType(itemPos + 1))
        } else {
            null
        }
        // The first matching branch wins, so order matters: a TITLE followed by SHOW_MORE gets 0,
        // a REVIEW before REVIEW_PHOTOS gets reviewPhotosOffset, and a REVIEW before another
        // REVIEW gets reviewOffset.
        val margin = when {
            nextType == ProfileItemType.SHOW_MORE -> 0
            itemType == ProfileItemType.TITLE -> titleOffset
            nextType == ProfileItemType.TITLE -> itemOffset
            // The rating row gets a gap only when it is the last item in the adapter.
            itemType == ProfileItemType.REVIEWS_RATING -> if (itemPos == adapter.itemCount - 1) itemOffset else 0
            itemType == ProfileItemType.REVIEWS_SORT_TYPE && nextType == ProfileItemType.REVIEW -> 0
            isReviewType(itemType) && isReviewExtra(nextType) -> reviewPhotosOffset
            isReviewType(itemType) -> reviewOffset
            itemType == ProfileItemType.EXPERIENCE || itemType == ProfileItemType.PRICE -> 0
            else -> itemOffset
        }
        outRect.bottom = if (nextType == ProfileItemType.SHOW_MORE) 0 else margin
        // Extras also get reviewOffset above them, so a review and its photos end up
        // reviewPhotosOffset plus reviewOffset apart.
        when (itemType) {
            ProfileItemType.REVIEW_PHOTOS, ProfileItemType.REVIEW_PRICE, ProfileItemType.REVIEW_REPLY -> {
                outRect.top = reviewOffset
            }
            else -> Unit
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        if (parent.childCount < 1) return
        // Children with no adapter position get a null type, so they match neither drawing branch.
        val types = (0 until parent.childCount).map { parent.getChildAt(it).let { child -> child to parent.getChildAdapterPosition(child).takeIf { it >= 0 }?.let { ProfileItemType.fromViewType(adapter.getItemViewType(it)) } } }
        types.forEachIndexed { index, pair ->
                    val itemType = pair.second
                    val nextType = if (index + 1 < types.size) types[index + 1].second else null
                    when {
                        // The divider is skipped while the next row still belongs to the same
                        // review, so it appears only after the block's last row.
                        isReviewType(itemType) && !isReviewExtra(nextType) -> {
                            // Рисуем разделитель, даже если в следующем холдере еще нет отзыва
                            val layoutParams = pair.first.layoutParams as RecyclerView.LayoutParams
                            val top = pair.first.bottom + reviewOffset
                            val bottom = top + divider.intrinsicHeight
                            val left = layoutParams.marginStart
                            // The right inset reuses the start margin, so the divider is centred
                            // within the row's side margins.
                            val right = parent.width - layoutParams.marginStart
                            divider.setBounds(left, top, right, bottom)
                            divider.draw(c)
                        }
                        itemType == ProfileItemType.REVIEWS_SORT_TYPE -> {
                            val layoutParams = pair.first.layoutParams as RecyclerView.LayoutParams
                            // The sort divider sits directly under the row, with no added offset.
                            val top = pair.first.bottom
                            val bottom = top + sortDivider.intrinsicHeight
                            val left = layoutParams.marginStart
                            val right = parent.width - layoutParams.marginStart
                            sortDivider.setBounds(left, top, right, bottom)
                            sortDivider.draw(c)
                        }
                    }
                }
    }
}
