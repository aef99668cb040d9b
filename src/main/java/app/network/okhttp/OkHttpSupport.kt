/*
 * Bridges OkHttp to Ktor: it runs a call as a suspending operation, adapts OkHttp headers and
 * protocols to Ktor types, and turns I/O failures into Ktor exceptions. The call is enqueued
 * asynchronously, and the coroutine resumes through ResponseCallback, which gets both the request
 * data and the continuation. Failures that the stream adapter wrapped are unwrapped back to their
 * original cause.
 */
package app.network.okhttp

import io.ktor.client.engine.okhttp.StreamAdapterIOException
import io.ktor.client.request.HttpRequestData
import io.ktor.http.HttpProtocolVersion
import java.io.IOException
import java.net.SocketTimeoutException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

internal suspend fun OkHttpClient.executeSuspending(
    request: Request,
    callContext: HttpRequestData,
): Response? = suspendCancellableCoroutine { continuation ->
    val call = newCall(request)
    call.enqueue(ResponseCallback(callContext, continuation))
    // If the coroutine is cancelled, the OkHttp call is cancelled too, so the request does not
    // keep running with no one waiting for it.
    continuation.invokeOnCancellation { call.cancel() }
}

internal fun Headers.toKtorHeaders(): io.ktor.http.Headers = object : io.ktor.http.Headers {
    override val caseInsensitiveName: Boolean = true

    override fun entries(): Set<Map.Entry<String, List<String>>> =
        toMultimap().entries

    // A header with no values gives null rather than an empty list.
    override fun getAll(name: String): List<String>? =
        values(name).takeIf(List<String>::isNotEmpty)

    override fun names(): Set<String> = this@toKtorHeaders.names()

    override fun isEmpty(): Boolean = this@toKtorHeaders.names().isEmpty()
}

internal fun Protocol.toKtorProtocol(): HttpProtocolVersion = when (this) {
    Protocol.HTTP_1_0 -> HttpProtocolVersion.HTTP_1_0
    Protocol.HTTP_1_1 -> HttpProtocolVersion.HTTP_1_1
    Protocol.SPDY_3 -> HttpProtocolVersion.SPDY_3
    Protocol.HTTP_2 -> HttpProtocolVersion.HTTP_2_0
    // Both HTTP/2 variants map to the same Ktor version because Ktor has no separate
    // prior-knowledge value.
    Protocol.H2_PRIOR_KNOWLEDGE -> HttpProtocolVersion.HTTP_2_0
    Protocol.QUIC -> HttpProtocolVersion.QUIC
}

/**
 * A StreamAdapterIOException gives back the error it wraps. A socket timeout becomes a Ktor
 * connect or socket timeout, depending on its message. Any other IOException is returned
 * unchanged.
 */
private fun mapIOException(callContext: HttpRequestData, cause: IOException): Throwable = when (cause) {
    is StreamAdapterIOException -> cause.cause ?: cause
    is SocketTimeoutException -> {
        if (isConnectFailure(cause)) {
            io.ktor.client.plugins.ConnectTimeoutException(callContext, cause)
        } else {
            io.ktor.client.plugins.SocketTimeoutException(callContext, cause)
        }
    }
    else -> cause
}

/**
 * Decides by message text alone, case-insensitively: "connect timed out" counts as a connect
 * failure, "Read timed out" does not, and a null message gives false.
 */
private fun isConnectFailure(cause: IOException): Boolean =
    cause.message?.contains("connect", ignoreCase = true) == true
