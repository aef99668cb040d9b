/*
 * Navigation and host-level UI for the phone step: opening the PIN screen with what the next step
 * needs, toggling the host's progress and cannot-login entry, and going back.
 */
package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** Where the phone screen goes. */
interface AccountPhoneRouter {
    /**
     * Takes the raw and the formatted number as separate arguments.
     */
    fun openPinScreen(
        phone: String,
        formattedPhone: String,
        isNewUser: Boolean,
        isUserExist: Boolean,
        socialUser: SocialUser?,
        isVerified: Boolean,
        source: LkSource,
        isMySelf: Boolean,
    )
    fun setProgress(show: Boolean)
    fun showCannotLogin(show: Boolean)
    fun back()
}
