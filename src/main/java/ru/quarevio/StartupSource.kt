package ru.quarevio

import android.content.Context
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import ru.quarevio.client.MainApplication
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/** The start-up task as a source that runs it when it is first read. */
class StartupSource(task: StartupTask) : FutureTask<Unit>(task) {
    override fun get() {
        run()
        return super.get()
    }
}
