package ru.quarevio

import androidx.annotation.StringRes

/** A message the player shows once, above the first slide of a session. */
@kotlinx.parcelize.Parcelize
data class PlayerAlert(@StringRes val titleRes: Int, @StringRes val messageRes: Int) : android.os.Parcelable
