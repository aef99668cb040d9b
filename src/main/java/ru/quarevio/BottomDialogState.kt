package ru.quarevio

import kotlinx.parcelize.Parcelize

/** A bottom dialog's texts: a title with a description and one button, or a message with two buttons. */
@Parcelize
data class BottomDialogState(
    val title: String? = null,
    val description: String? = null,
    val buttonText: String? = null,
    val message: String? = null,
    val primaryButtonText: String? = null,
    val secondaryButtonText: String? = null,
) : android.os.Parcelable
