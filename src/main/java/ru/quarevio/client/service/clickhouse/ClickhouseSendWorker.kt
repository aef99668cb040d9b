/*
 * Sends pending data by calling sync on the clickhouse DB config from the app container, and runs
 * only while a network is connected. When sync reports more data pending, the worker re-enqueues
 * itself after the reported delay with REPLACE, under the same unique name that ClickhouseClient
 * uses.
 */
package ru.quarevio.client.service.clickhouse

import android.content.Context

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import java.util.concurrent.TimeUnit

import container.AppContainer

class ClickhouseSendWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val clickhouseDbConfig = AppContainer.from(applicationContext).clickhouseDbConfig

        val sendResult = clickhouseDbConfig.sync()

        if (sendResult.isPending) {
            val request = buildSendRequest(sendResult.delayMillis)

            WorkManager.getInstance(applicationContext)
                .enqueueUniqueWork("CLICKHOUSE_WORK_NAME", ExistingWorkPolicy.REPLACE, request)
        }
        // Success is returned even when data remains, so later sends come only from the re-enqueue
        // above and never from WorkManager retries.
        return Result.success()
    }

    companion object {

        fun buildSendRequest(delayMillis: Long): OneTimeWorkRequest {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            return OneTimeWorkRequestBuilder<ClickhouseSendWorker>()
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build()
        }
    }
}
