/*
 * Configures the OkHttp engine with 30-second connect and read timeouts. When the engine flag is
 * set, it also adds a network interceptor that logs at body level.
 */
package ru.quarevio.shared.network.engine

import io.ktor.client.engine.okhttp.OkHttpConfig
import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor
import ru.quarevio.ClientEngine

class OkHttpConfigBlock(private val engine: ClientEngine) : (OkHttpConfig) -> Unit {
    override fun invoke(config: OkHttpConfig) {
        if (engine.loggingEnabled) {
            val logging = HttpLoggingInterceptor()
            // BODY level logs headers and full request and response bodies.
            logging.level = HttpLoggingInterceptor.Level.BODY
            config.addNetworkInterceptor(logging)
        }
        config.config {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
        }
    }
}
