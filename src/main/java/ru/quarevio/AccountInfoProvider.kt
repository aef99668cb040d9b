package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.core.common.Gender

/** The account's stored name and gender, against which the name screen tells an edit. */
interface AccountInfoProvider {
    val name: String
    val gender: Gender
}
