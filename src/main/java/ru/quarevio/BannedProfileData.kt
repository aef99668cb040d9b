package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The popup's argument: the banned specialist of the order's chat, and the client who sees it. */
@Parcelize
data class BannedProfileData(
    val profileId: String,
    val name: String,
    val avatar: String?,
    /** The client had chosen this specialist, so the button refuses them rather than choosing another. */
    val isRejected: Boolean,
    val orderId: Long,
) : Parcelable
