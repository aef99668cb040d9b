package ru.quarevio

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One review row; [isVisible] is false for the last row. */
@Parcelize
data class ReviewItem(
    @DrawableRes val icon: Int,
    @ColorRes val iconColor: Int,
    val essentialText: String,
    val isEssentialVisible: Boolean,
    val tags: List<String>,
    val date: String?,
    val isVisible: Boolean,
) : Parcelable
