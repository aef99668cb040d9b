package ru.quarevio

import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/** Takes a screen's errors and says what kind each one is. */
fun interface ErrorDataSource {
    fun handle(error: Throwable, view: ErrorView, screenName: String): ErrorType
}
