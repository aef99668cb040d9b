package ru.quarevio

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.DrawableRes

/** Told when the rating header's review count or hint is clicked. */
fun interface RatingViewClickListener {
    fun onClick()
}
