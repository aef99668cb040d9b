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
