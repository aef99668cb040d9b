package ru.quarevio.client.features.enterphone.domain

import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.AccountPhoneInteractor
import ru.quarevio.CountdownTimerRepository
import ru.quarevio.PhoneRepository

/**
 * Asks for SMS codes through the backend's phone login strategy ([pins]) and keeps each number's resend countdown in
 * the app's countdowns ([timers]), where the SMS code step reads it too.
 */
class PhoneRepositoryImpl(
    private val pins: AccountPhoneInteractor,
    private val timers: CountdownTimerRepository,
) : PhoneRepository {

    private var lastPhone: String? = null

    override fun isValidPhone(phone: String) = PHONE.matches(phone)

    override fun lastRequestedPhone(): String? = lastPhone

    /** A refused request throws with the strategy's error code, and no countdown starts. */
    override suspend fun requestCode(phone: String) {
        val result = pins.requestPin(phone, false, false)
        check(result.isSuccess) { result.error.code }
        lastPhone = phone
        timers.getOrStart(phone, RESEND_SECONDS)?.cancel()
    }

    override fun observeTimer(phone: String): ReceiveChannel<Int>? = timers.getTimer(phone)

    override fun cancelTimer(phone: String) = timers.cancel(phone)

    companion object {
        const val RESEND_SECONDS = 60
        private val PHONE = Regex("\\d{11}")
    }
}
