/*
 * Events the phone screen sends to its presenter: edits with the raw number, the formatted number
 * and whether the mask is filled, then taps on request-pin, cannot-login and back, and state
 * saving.
 */
package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** What the phone screen's fragment tells its presenter. */
interface AccountPhoneContract : Presenter {
    fun onPhoneTextChanged(newPhone: String, newFormattedPhone: String, maskFilled: Boolean)
    fun onRequestPinClicked()
    fun onCannotLoginClicked()
    fun onBackPressed()
    fun onRestoreState(bundle: Bundle)
    fun onSaveState(bundle: Bundle)

    /**
     * The Presenter hooks delegate here, so saving and restoring the screen runs only through
     * onSaveState and onRestoreState.
     */
    override fun onSaveInstanceState(outState: Bundle) = onSaveState(outState)

    override fun onRestoreInstanceState(savedInstanceState: Bundle) = onRestoreState(savedInstanceState)
}
