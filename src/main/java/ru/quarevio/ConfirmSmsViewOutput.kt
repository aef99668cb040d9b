/*
 * Events the SMS code screen's fragment sends its presenter as the user enters, resends or gives
 * up on a code, plus saving its state across recreation.
 */
package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** What the SMS code screen's fragment tells its presenter. */
interface ConfirmSmsViewOutput : Presenter {
    fun saveState(bundle: Bundle)
    fun restoreState(bundle: Bundle)
    fun onViewCreatedFirstTime()
    fun onBackPressed()
    fun onPinSubmitted(pin: String)
    fun submitPin(pin: String)
    fun onSetAutoPin()
    fun onAuthSmsReceived(pin: String)
    fun onSendAgainClicked()
    fun onPinEdited(pin: String)
    fun onCannotLoginClicked()

    /**
     * Presenter's save and restore hooks only forward the bundle, so implementers write just
     * saveState and restoreState.
     */
    override fun onSaveInstanceState(outState: Bundle) = saveState(outState)

    override fun onRestoreInstanceState(savedInstanceState: Bundle) = restoreState(savedInstanceState)
}
