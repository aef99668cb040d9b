package ru.quarevio

import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/** What the SMS code screen asks of the login: check a code, send another. */
interface PinActions {
    fun submitPin(pin: String)
    fun resend()
}
