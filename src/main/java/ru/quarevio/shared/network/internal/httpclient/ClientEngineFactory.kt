/*
 * Builds a Ktor client engine backed by OkHttp, with connect and read timeouts given in whole
 * seconds.
 */
package ru.quarevio.shared.network.internal.httpclient

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.engine.okhttp.OkHttpEngine
import java.util.concurrent.TimeUnit

internal class ClientEngineFactory {

    fun createEngine(
        connectTimeoutInSeconds: Long,
        readTimeoutInSeconds: Long
    ): HttpClientEngine {
        return OkHttpEngine(
            OkHttpConfig().apply {
                // This block edits the OkHttp client builder, so the timeouts are applied by
                // OkHttp itself.
                config {
                    connectTimeout(connectTimeoutInSeconds, TimeUnit.SECONDS)
                    readTimeout(readTimeoutInSeconds, TimeUnit.SECONDS)
                }
            }
        )
    }
}
