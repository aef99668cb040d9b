package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the order edit screen starts the wizard with, and whether it reports a result under [resultKey]. */
@Parcelize
data class OrderEditArgs(
    val url: String,
    val fileType: String?,
    val fileName: String?,
    val sessionId: String?,
    val userId: Long?,
    val finishOnSuccess: Boolean,
    val resultKey: String,
) : Parcelable
