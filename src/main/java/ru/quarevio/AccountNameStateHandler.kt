package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.core.common.Gender

/** How an edit started by [AccountNameEditor] ends. */
interface AccountNameStateHandler {
    fun onEditSuccess(name: String?, gender: Gender?)
    fun onEditFailure()
    fun onEditError(e: Throwable)
}
