package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the summary screen opens with: the wizard's draft and what the client had written and chosen there. */
@Parcelize
data class SummaryParams(
    val draftId: String,
    val comment: String? = null,
    val selectedItemId: Int? = null,
    val selectedItemName: String? = null,
    val entryPoint: String? = null,
) : Parcelable
