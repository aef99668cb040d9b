package ru.quarevio.shared.clickhouse.network

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import request.ApiError
import ru.quarevio.ParsedUrl
import ru.quarevio.client.networking.NoNetworkException
import ru.quarevio.shared.clickhouse.data.Event
import ru.quarevio.shared.network.exceptions.NetworkException
import sender.ClickhouseEventSender

/**
 * Posts a batch to <baseUrl>/analytics?consumer=MOBILE&event_names=a, b with the body
 * {client_sent_time, events}; the reply is {success, error}.
 */
class ClickhouseHttpSender(
    private val baseUrl: () -> String,
    private val json: Json,
    private val httpClient: OkHttpClient = OkHttpClient(),
) : ClickhouseEventSender {

    override suspend fun sendEvents(timestamp: Long, events: List<Event>): List<Long> = withContext(Dispatchers.IO) {
        val url = "${baseUrl()}/analytics".toHttpUrl().newBuilder()
            .addQueryParameter("consumer", "MOBILE")
            .addQueryParameter("event_names", events.joinToString { it.eventName })
            .build()
        val body = json.encodeToString(AnalyticsRequestBody.serializer(), AnalyticsRequestBody(timestamp, events))
        val request = Request.Builder()
            .url(url)
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        val response = try {
            httpClient.newCall(request).execute()
        } catch (e: IOException) {
            throw NoNetworkException()
        }
        response.use {
            val text = it.body?.string().orEmpty()
            val info = ApiError("ClickhouseCommand", null, body, ParsedUrl(url.toString()))
            when {
                it.code == 429 -> throw RateLimitException(text)
                it.code in 400..499 -> throw NetworkException.ClientRequestException(it.code, info, text)
                it.code >= 500 -> throw NetworkException.ServerResponseException(it.code, info, text)
            }
            val result = runCatching { json.decodeFromString(Reply.serializer(), text) }.getOrNull()
            if (result?.success != true) {
                throw EventSendingException(result?.error, events)
            }
            events.map(Event::id)
        }
    }

    @Serializable
    private class Reply(
        @SerialName("success") val success: Boolean,
        @SerialName("error") val error: String? = null,
    )
}
