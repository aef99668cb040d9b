package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.core.common.Gender

/** Saves a new name and/or gender (null = unchanged) and answers through [AccountNameStateHandler]. */
interface AccountNameEditor {
    fun editAccount(name: String?, gender: Gender?)
}
