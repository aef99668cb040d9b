/*
 * Sends a command as one HTTP POST and turns the JSON reply into an ApiResponse. execute moves to
 * Dispatchers.IO, waits on the token refresher, then calls executeInternal; an unauthorized
 * failure leads to one token update and a single retry. executeInternal checks connectivity,
 * builds and may sign the request, posts it, then lets the command's response spec split the body
 * into data and errors.
 */
package ru.quarevio.shared.network.internal.engine

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import api.RequestTransformer
import app.network.response.ApiResponse
import ru.quarevio.Command
import ru.quarevio.ConnectivityMonitor
import kotlinx.coroutines.Dispatchers
import ru.quarevio.NetworkEngine
import kotlinx.serialization.json.Json
import ru.quarevio.BackoffPolicy as TokenRefresher
import ru.quarevio.client.networking.NoNetworkException
import ru.quarevio.shared.network.exceptions.JsonParsingException
import ru.quarevio.shared.network.exceptions.NetworkException
import ru.quarevio.shared.network.internal.requestbuilder.RequestBuilderDelegate
import ru.quarevio.shared.network.request.Request

internal class NetworkEngineImpl(
    private val httpClient: HttpClient,
    private val connectivityMonitor: ConnectivityMonitor,
    private val json: Json,
    private val requestBuilder: RequestBuilderDelegate,
    private val tokenRefresher: TokenRefresher,
    private val requestTransformer: RequestTransformer? = null,
) : NetworkEngine {

    override suspend fun <Data> execute(command: Command<Data>): ApiResponse<Data> =
        withContext(Dispatchers.IO) {
            try {
                tokenRefresher.waitForTokenUpdate()
                return@withContext executeInternal(command)
            } catch (e: NetworkException.UnauthorizedException) {
                // Only one retry happens: an UnauthorizedException from this second call is not
                // caught and reaches the caller.
                tokenRefresher.updateCurrentJwtToken()
                return@withContext executeInternal(command)
            }
        }

    private suspend fun <Data> executeInternal(command: Command<Data>): ApiResponse<Data> {
        // Checked on every attempt, including the retry, so nothing is built or sent while
        // offline.
        if (!connectivityMonitor.isConnected()) {
            throw NoNetworkException()
        }
        val cmd = command.request
        // The name, query and variables go into the request info, which travels with responses
        // and parsing errors.
        val path = cmd.urlSettings
        val options = cmd.headersSettings
        val requestInfo = cmd.toHttpRequest(json, requestBuilder)
        val content = cmd.serializer.produce(json)
        // Only non-GraphQL requests are signed; without a response parser "{}" is signed.
        val signature = if (requestTransformer != null && cmd !is Request.GraphQlRequest) {
            requestTransformer.sign(cmd.responseParser?.produce(json)?.toString() ?: "{}")
        } else {
            null
        }
        val request = requestBuilder.buildRequest(path, options, requestInfo, signature)

        // The reply is read as a raw JsonElement so the spec can test for data and errors before
        // any typed parsing.
        val rawBody: JsonElement = httpClient.post { request(); setBody(content) }.body()

        val spec = command.responseSpec
        // A null error list from the spec becomes empty, so the checks below only ask whether
        // errors exist.
        val errors = spec.parseErrors(json, rawBody).orEmpty()
        val hasData = spec.hasData(rawBody)

        // No data is still a success if errors were parsed; the data is then null.
        if (!hasData && errors.isNotEmpty()) {
            return ApiResponse(null, errors, requestInfo)
        }

        // Neither data nor errors counts as a parsing failure.
        if (!hasData) {
            throw JsonParsingException(requestInfo, rawBody.toString(), "Data not found")
        }

        try {
            // The cast to the generic Data is unchecked, so a result of the wrong type is not
            // caught here; exceptions the parser throws are wrapped with the raw body and request
            // info.
            @Suppress("UNCHECKED_CAST") val data = spec.parser.parse(json, rawBody) as Data
            return ApiResponse(data, errors, requestInfo)
        } catch (e: Exception) {
            throw JsonParsingException(requestInfo, rawBody.toString(), cause = e)
        }
    }
}
