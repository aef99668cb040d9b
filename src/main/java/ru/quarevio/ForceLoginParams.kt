package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** How the sign-in intro opens: right after a logout or not. */
@Parcelize
data class ForceLoginParams(val isAfterLogout: Boolean) : Parcelable
