package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The answer to one old-wizard question; hidden answers stay out of the session request. */
@Parcelize
data class QuestionResponse(
    val id: String,
    val items: List<ResponseItem> = emptyList(),
    /** The answer is complete as it is (a validated photo, say). */
    val isFinish: Boolean = false,
    val isHidden: Boolean = false,
) : Parcelable
