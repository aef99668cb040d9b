package ru.quarevio

import ru.quarevio.client.R
import ru.quarevio.shared.clickhouse.data.LkSource

/** The last phones that codes went to, and the resend countdown of each. */
interface PhoneRepository {
    fun isValidPhone(phone: String): Boolean
    fun lastRequestedPhone(): String?
    suspend fun requestCode(phone: String)

    /** Seconds left until another code may go to this phone, or null when none was sent. */
    fun observeTimer(phone: String): kotlinx.coroutines.channels.ReceiveChannel<Int>?
    fun cancelTimer(phone: String)
}
