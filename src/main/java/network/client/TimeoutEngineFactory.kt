/*
 * Builds an OkHttp-backed Ktor engine whose connect and read timeouts come from the given numbers
 * of seconds.
 */
package network.client

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp
import java.util.concurrent.TimeUnit

class TimeoutEngineFactory {
    fun createEngine(
        connectTimeoutSeconds: Long,
        socketTimeoutSeconds: Long,
    ): HttpClientEngine =
        OkHttp.create {
            config {
                connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                // The socket timeout becomes OkHttp's read timeout, and no write timeout is set
                // here.
                readTimeout(socketTimeoutSeconds, TimeUnit.SECONDS)
            }
        }
}
