package ru.quarevio

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/** A response's unread counter: its text ("99+" past 99), badge width and background, and colour. */
data class ResponsesCounter(
    val visible: Boolean,
    val count: String,
    val widthPx: Int,
    @DrawableRes val backgroundRes: Int,
    @ColorRes val colorRes: Int,
)
