package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.core.common.Gender

/** Where the name screen goes when it is done. */
interface AccountNameModel {
    fun exit()
}
