/*
 * Gets a push token from HMS without blocking the caller. fetchToken suspends, reads the app id
 * from config and queues a TokenFetchTask on a shared single-thread executor. That task makes the
 * blocking HMS call and resumes the caller with the token or the error.
 */
package app.huawei

import android.content.Context
import app.config.ConfigReader
import com.huawei.hms.aaid.HmsInstanceId
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object HuaweiTokenProvider {
    val providerName = "Huawei App Gallery"

    val channelCode = "41"

    val providerId = "huawei"

    suspend fun fetchToken(context: Context): String {
        // The config read runs on the calling thread, so its failures are thrown straight to the
        // caller and never reach the executor.
        return suspendCancellableCoroutine { continuation ->
            val appId = ConfigReader().read(context).getString("client/app_id")
            TokenFetchTask(context, appId, continuation).apply {
                tokenExecutor.execute(this)
            }
        }
    }

    /**
     * With one thread, concurrent fetches queue and run one at a time in submission order.
     */
    @JvmStatic
    val tokenExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    private class TokenFetchTask(
        private val context: Context,
        private val appId: String,
        private val continuation: CancellableContinuation<String>
    ) : Runnable {
        override fun run() {
            try {
                // Any Throwable from this blocking call, errors included, is passed to the
                // suspended caller.
                val token = HmsInstanceId.getInstance(context).getToken(appId, "HCM")
                continuation.resume(token)
            } catch (e: Throwable) {
                continuation.resumeWithException(e)
            }
        }
    }
}
