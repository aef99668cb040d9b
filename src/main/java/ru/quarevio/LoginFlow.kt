package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.account.data.AuthStrategyType

/** Opens the login chooser; a [way] already chosen (on the sign-in intro) starts at once. */
@Parcelize
class LoginFlow(val way: AuthStrategyType? = null) : Parcelable {
    /** Ready as it is: the chooser takes nothing more. */
    fun prepare() = Unit
}
