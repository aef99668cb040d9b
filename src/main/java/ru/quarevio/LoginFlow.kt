package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Opens the login chooser. */
@Parcelize
class LoginFlow : Parcelable {
    /** Ready as it is: the chooser takes nothing more. */
    fun prepare() = Unit
}
