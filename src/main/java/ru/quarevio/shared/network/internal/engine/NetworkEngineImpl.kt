package ru.quarevio.shared.network.internal.engine

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import ru.quarevio.ApiResponse
import ru.quarevio.Command
import ru.quarevio.ConnectivityMonitor
import ru.quarevio.DispatcherProvider
import ru.quarevio.NetworkEngine
import ru.quarevio.RequestContext
import ru.quarevio.RequestInfo
import ru.quarevio.TokenRefresher
import ru.quarevio.shared.core.exceptions.NoNetworkException
import ru.quarevio.shared.network.exceptions.JsonParsingException
import ru.quarevio.shared.network.exceptions.NetworkException
import ru.quarevio.shared.network.internal.requestbuilder.RequestBuilderDelegate
import ru.quarevio.shared.network.request.Request

internal class NetworkEngineImpl(
    private val httpClient: HttpClient,
    private val connectivityMonitor: ConnectivityMonitor,
    private val json: RequestContext,
    private val requestBuilder: RequestBuilderDelegate,
    private val tokenRefresher: TokenRefresher,
) : NetworkEngine {

    /**
     * Runs on the IO dispatcher. If an UnauthorizedException escapes, the refresher is notified
     * and the command is retried exactly once. A second unauthorized failure propagates.
     */
    override suspend fun <Data> execute(command: Command<Data>): ApiResponse<Data> =
        withContext(DispatcherProvider.io) {
            try {
                tokenRefresher.ensureFresh()
                return@withContext executeInternal(command)
            } catch (e: NetworkException.UnauthorizedException) {
                tokenRefresher.retryAfterFailure()
                return@withContext executeInternal(command)
            }
        }

    private suspend fun <Data> executeInternal(command: Command<Data>): ApiResponse<Data> {
        // Fails fast before building anything when offline.
        if (!connectivityMonitor.isConnected()) {
            throw NoNetworkException()
        }
        val cmd = command.request
        // Only the named variants carry a name; WithBody yields null. The body text goes into
        // RequestInfo, which travels with responses and parsing errors.
        val (name, body) =
            when (cmd) {
                is Request.WithBody -> null to cmd.body.toJson(json).toString()
                is Request.NamedWithBody -> cmd.name to cmd.body.toJson(json).toString()
                is Request.Named -> cmd.name to cmd.body.toJson(json).toString()
            }
        val path = cmd.path
        val options = cmd.options
        val requestInfo = RequestInfo(cmd.method, name, body, requestBuilder.buildUrl(path))
        val content = cmd.body.toJson(json)
        val request = requestBuilder.buildRequest(path, options, requestInfo)

        val rawBody: JsonElement = httpClient.post<JsonElement>(body = content, block = request)

        val spec = command.responseSpec
        val headerParams = spec.extractHeaders(json, rawBody)
        val hasData = spec.hasData(rawBody)

        // No data is still a success if header parameters were extracted; the data is then null.
        if (!hasData && headerParams.isNotEmpty()) {
            return ApiResponse(null, headerParams, requestInfo)
        }

        // Neither data nor header parameters counts as a parsing failure.
        if (!hasData) {
            throw JsonParsingException(requestInfo, rawBody.toString(), "Data not found")
        }

        try {
            val data: Data = spec.dataParser().parse(json, rawBody)
            return ApiResponse(data, headerParams, requestInfo)
        } catch (e: Exception) {
            throw JsonParsingException(requestInfo, rawBody.toString(), cause = e)
        }
    }
}
