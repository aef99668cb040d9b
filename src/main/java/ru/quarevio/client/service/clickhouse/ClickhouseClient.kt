package ru.quarevio.client.service.clickhouse

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager

import scheduling.BackgroundScheduler

/**
 * Schedules the [ClickhouseSendWorker] under the unique name that the worker re-enqueues itself by.
 */
class ClickhouseClient(private val context: Context) : BackgroundScheduler {
    override fun schedule(delayMillis: Long) {
        WorkManager.getInstance(context).enqueueUniqueWork(
            "CLICKHOUSE_WORK_NAME", ExistingWorkPolicy.REPLACE, ClickhouseSendWorker.buildSendRequest(delayMillis),
        )
    }
}
