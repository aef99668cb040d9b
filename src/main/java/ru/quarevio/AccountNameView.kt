/*
 * Calls the name presenter makes on its screen: filling in name and gender, toggling progress and
 * the save button, and showing errors or messages given as string resources.
 */
package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.core.common.Gender

/** The name and gender screen. */
interface AccountNameView {
    fun setName(name: String)
    fun setGender(gender: Gender)
    fun showProgress(show: Boolean)
    fun setSaveEnabled(boolean: Boolean)
    fun showError(@StringRes messageRes: Int)
    fun showMessage(@StringRes messageRes: Int)
    fun dismissSnackbar()
    fun hideKeyboard()
}
