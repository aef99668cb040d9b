package ru.quarevio

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.DrawableRes

/** Hides the reviews hint once laid out when it does not fit on one line beside the count. */
class ReviewsHintLayoutListener(
    private val hint: TextView,
    private val header: View
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (header.isAttachedToWindow && hint.lineCount > 1) hint.visibility = View.GONE
    }
}
