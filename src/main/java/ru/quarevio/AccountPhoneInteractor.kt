/*
 * Phone-step operations: countdowns keyed by the phone string, a suspending number check and PIN
 * request, and the cannot-login branch.
 */
package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** Asks the backend for an SMS PIN and keeps a resend countdown per number. */
interface AccountPhoneInteractor {
    fun needsTimer(phone: String): Boolean
    /**
     * The countdown comes as a channel of Int values and may be null, so callers must handle
     * having nothing to read.
     */
    fun startTimer(phone: String, seconds: Int): ReceiveChannel<Int>?
    fun observeTimer(phone: String): ReceiveChannel<Int>?
    fun cancelTimer(phone: String)
    /**
     * The result is nullable, so callers handle three outcomes: true, false and null.
     */
    suspend fun checkPhone(phone: String): Boolean?
    suspend fun requestPin(phone: String, isNewUser: Boolean, isVerified: Boolean): PinRequestResult
    fun shouldOpenSmugglingWay(): Boolean
    fun onCannotLogin()
}
