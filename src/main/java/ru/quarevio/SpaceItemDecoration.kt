package ru.quarevio

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/**
 * Space between a main list's rows by their kind, and a divider drawn under each rubricator
 * block: notifications get their own top, between and bottom spaces, titles and
 * recommendations theirs, the not-found row its bottom space, the rest [verticalSpace].
 */
class SpaceItemDecoration(
    private val notificationTopSpace: Int,
    private val notificationItemsSpace: Int,
    private val notificationBottomSpace: Int,
    private val headerSpace: Int,
    private val recommendationsSpace: Int,
    private val verticalSpace: Int,
    private val searchNotFoundBottomSpace: Int,
    private val divider: Drawable,
) : RecyclerView.ItemDecoration() {

    /** The same space between all rows of a list that is not the main one, such as the specialists' listing. */
    constructor(verticalSpace: Int) : this(0, 0, 0, 0, 0, verticalSpace, 0, android.graphics.drawable.ColorDrawable(0)) {
        isUniform = true
    }

    private var isUniform = false

    private fun typeOf(parent: RecyclerView, position: Int): MainListItem.Type? =
        parent.adapter?.takeIf { position in 0 until it.itemCount }?.getItemViewType(position)
            ?.let { MainListItem.Type.fromOrdinal(it) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (isUniform) {
            outRect.top = verticalSpace
            return
        }
        when (typeOf(parent, position)) {
            MainListItem.Type.DEFAULT, MainListItem.Type.APP_REVIEW, MainListItem.Type.LOGIN -> {
                outRect.top = if (position == 0) notificationTopSpace else notificationItemsSpace
                if (typeOf(parent, position + 1) !in setOf(MainListItem.Type.DEFAULT, MainListItem.Type.APP_REVIEW, MainListItem.Type.LOGIN)) outRect.bottom = notificationBottomSpace
            }
            MainListItem.Type.TITLE, MainListItem.Type.TITLE_WITH_SUBTITLE -> outRect.top = headerSpace
            MainListItem.Type.CAROUSEL -> outRect.top = recommendationsSpace
            MainListItem.Type.NOT_FOUND -> outRect.bottom = searchNotFoundBottomSpace
            null -> Unit
            else -> outRect.top = verticalSpace
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (isUniform) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (typeOf(parent, parent.getChildAdapterPosition(child)) != MainListItem.Type.RUBRICATOR) continue
            divider.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight, child.bottom + divider.intrinsicHeight.coerceAtLeast(1))
            divider.draw(c)
        }
    }
}
