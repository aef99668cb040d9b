/*
 * Each phone step suspends until the backend answers and returns an AuthResponse. Resend
 * countdowns are kept per phone number as channels of remaining seconds, so getTimer can hand back
 * a countdown that startTimer began earlier for the same number, and stopTimer ends that number's
 * countdown.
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

/** Sends and checks the SMS code, and keeps the resend countdown of each number. */
interface AuthInteractor {
    fun getTimer(phone: String): ReceiveChannel<Int>?
    fun startTimer(phone: String, seconds: Int): ReceiveChannel<Int>?
    fun stopTimer(phone: String)
    suspend fun sendCode(phone: String, isLogin: Boolean, isTwoFactor: Boolean): AuthResponse
    suspend fun login(phone: String, pin: String, isTwoFactor: Boolean): AuthResponse
    suspend fun checkPin(phone: String, pin: String, isTwoFactor: Boolean): AuthResponse
    suspend fun editPhone(phone: String, pin: String): AuthResponse
    fun shouldOpenSmugglingWay(): Boolean
    fun onCannotLogin()
}
