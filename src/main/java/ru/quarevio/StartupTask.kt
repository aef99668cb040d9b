package ru.quarevio

import android.content.Context
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import ru.quarevio.client.MainApplication
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/** The start-up's background work: counts the app start for analytics, with the days since install. */
class StartupTask(context: Context) : Callable<Unit> {
    private val application = context.applicationContext

    override fun call() {
        val installed = application.packageManager.getPackageInfo(application.packageName, 0).firstInstallTime
        val days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installed).toInt()
        (application as? MainApplication)?.clickhouseTracker?.track(ClickhouseEvent.AppStart(null, days))
    }
}

/** The start-up task as a source that runs it when it is first read. */
class StartupSource(task: StartupTask) : FutureTask<Unit>(task) {
    override fun get() {
        run()
        return super.get()
    }
}

/** Takes the start-up task's outcome on the main thread; a failure is only logged. */
class StartupResultHandler(private val context: Context) {
    fun onSuccess(result: Unit) {}

    fun onError(error: Throwable) = ErrorLogger.log(error)
}
