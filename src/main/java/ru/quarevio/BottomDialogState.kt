package ru.quarevio

import kotlinx.parcelize.Parcelize

/** A bottom dialog's texts: a title with a description and one button, which the sheet's presenter shows as its message and first button. */
@Parcelize
data class BottomDialogState(
    val title: String? = null,
    val description: String? = null,
    val buttonText: String? = null,
    val message: String? = description,
    val primaryButtonText: String? = buttonText,
    val secondaryButtonText: String? = null,
) : android.os.Parcelable
