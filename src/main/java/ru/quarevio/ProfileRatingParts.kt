package ru.quarevio

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.DrawableRes

/** Review counts per histogram row (0 is the five-star row, 4 the one-star row) and their total. */
class ReviewsHistogram(val counts: Map<Int, Int>, val total: Int)

/** The badge beside a profile's rating: its icon and its text. */
class RatingBadge(@DrawableRes val iconRes: Int, val text: String?)

/** Told when the rating header's review count or hint is clicked. */
fun interface RatingViewClickListener {
    fun onClick()
}

/** Hides the reviews hint once laid out when it does not fit on one line beside the count. */
class ReviewsHintLayoutListener(
    private val hint: TextView,
    private val header: View
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (header.isAttachedToWindow && hint.lineCount > 1) hint.visibility = View.GONE
    }
}
