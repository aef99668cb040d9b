/*
 * The navigation targets the SMS code screen needs, from leaving it to finishing login or opening
 * registration.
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

/** Where the SMS code screen goes. */
interface ConfirmSmsRouter {
    fun exit()
    fun openCannotLogin(show: Boolean)
    fun finishAuth()
    /**
     * Registration gets the phone and the code already entered, with the social user and the flags
     * passed through.
     */
    fun openRegistration(phone: String, pin: String, socialUser: SocialUser?, isTwoFactor: Boolean, lkSource: LkSource, fromProfile: Boolean)
    fun onPhoneChanged()
}
