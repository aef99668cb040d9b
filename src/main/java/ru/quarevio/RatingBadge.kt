package ru.quarevio

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.DrawableRes

/** The badge beside a profile's rating: its icon and its text. */
class RatingBadge(@DrawableRes val iconRes: Int, val text: String?)
