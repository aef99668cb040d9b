package ru.quarevio

import android.content.Context
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import ru.quarevio.client.MainApplication
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/** Takes the start-up task's outcome on the main thread; a failure is only logged. */
class StartupResultHandler(private val context: Context) {
    fun onSuccess(result: Unit) {}

    fun onError(error: Throwable) = ErrorLogger.log(error)
}
