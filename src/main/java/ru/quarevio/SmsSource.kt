package ru.quarevio

import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/** Where the SMS code screen was opened from, for its analytics. */
sealed class SmsSource {
    class Lk(val source: LkSource, private val loginType: String = "phone", val fromAuthorization: Boolean = false) :
        SmsSource() {
        fun code(): String = loginType
    }

    object Profile : SmsSource()
}
