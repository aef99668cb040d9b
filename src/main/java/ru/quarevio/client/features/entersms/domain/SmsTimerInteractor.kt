package ru.quarevio.client.features.entersms.domain

import ru.quarevio.CountdownTimerRepository
import ru.quarevio.SmsInteractor

/** The SMS screen's resend countdown, one per phone, kept by the app's countdowns so that it outlives a restart. */
class SmsTimerInteractor(private val timers: CountdownTimerRepository) : SmsInteractor {
    override suspend fun setTimer(phone: String, seconds: Int) {
        timers.getOrStart(phone, seconds)
    }

    override suspend fun startTimer(phone: String) = timers.getTimer(phone)

    override fun cancelTimer(phone: String) = timers.cancel(phone)
}
