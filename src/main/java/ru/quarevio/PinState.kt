package ru.quarevio

import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/** The SMS code screen's arguments: the phone the code went to, the title, the resend timeout in seconds. */
class PinState(val phone: String, val source: SmsSource, val title: String? = null, val timeout: Int? = null)
