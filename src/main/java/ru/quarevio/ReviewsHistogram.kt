package ru.quarevio

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.DrawableRes

/** Review counts per histogram row (0 is the five-star row, 4 the one-star row) and their total. */
class ReviewsHistogram(val counts: Map<Int, Int>, val total: Int)
