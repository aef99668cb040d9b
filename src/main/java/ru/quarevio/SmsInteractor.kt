package ru.quarevio

import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/** The resend countdown of each phone: seconds left, one a tick, down to 0. */
interface SmsInteractor {
    suspend fun setTimer(phone: String, seconds: Int)

    /** The ticks of the phone's countdown, or null when no countdown runs. */
    suspend fun startTimer(phone: String): ReceiveChannel<Int>?

    fun cancelTimer(phone: String)
}
