/*
 * Display commands for the e-mail screen: fill in the address, toggle progress, loading and the
 * submit button, show an error by string resource, show success, or show a result popup.
 */
package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser

/** The e-mail screen. */
interface AccountEmailView {
    fun setEmail(email: String)
    fun setProgressVisible(visible: Boolean)
    fun setSubmitEnabled(enabled: Boolean)
    fun setLoading(loading: Boolean)
    fun showError(@StringRes messageRes: Int)
    fun showSuccess()
    fun displayResultPopUp(email: String)
}
