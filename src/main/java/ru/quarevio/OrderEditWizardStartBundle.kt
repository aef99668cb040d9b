/*
 * The wizard start values that OrderEditState.Loaded holds, parcelable with that state.
 */
package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OrderEditWizardStartBundle(
    val url: String,
    val fileType: String?,
    val fileName: String?,
    val sessionId: String?,
) : Parcelable
