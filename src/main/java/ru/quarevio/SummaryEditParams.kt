package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The summary slide to edit, the order it belongs to, and whether its skip and submit are locked. */
@Parcelize
data class SummaryEditParams(
    val slideId: Int,
    val slideNumber: Int,
    val slideTitle: String,
    val isLocked: Boolean,
    val address: String,
    val orderId: Int?,
    val skipLocked: Boolean,
    val submitLocked: Boolean,
) : Parcelable
