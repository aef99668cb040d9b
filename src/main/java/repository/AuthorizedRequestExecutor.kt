/*
 * Runs a Command's request on the IO dispatcher with a valid token and turns the JSON reply into
 * an ApiResponse. execute makes sure the token is valid, then calls performRequest. On an
 * unauthorized error it refreshes the token and runs the request once more. performRequest checks
 * connectivity and builds the HTTP data. It fills a ResponseChannel through the header builder,
 * awaits it with the client and reads the body as a JsonElement. The command's error strategy then
 * decides among three outcomes: errors only, a parsing failure, or parsed data.
 */
package repository

import app.common.Dispatchers2
import app.common.NetworkMonitor
import app.network.auth.RequestTransformer
import app.network.auth.TokenRefresher
import app.network.channel.ResponseChannel
import app.network.client.HttpClient
import app.network.content.EmptyBody
import app.network.holder.ResponseAwaiter
import app.network.metadata.ResponseMetadata
import app.network.requireConnected
import ru.quarevio.Command
import app.network.response.ApiResponse
import app.network.type.typeInfoOf
import app.serialization.ClickhouseJson
import network.headers.RequestHeaderBuilder
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import ru.quarevio.shared.network.exceptions.JsonParsingException
import ru.quarevio.shared.network.exceptions.NetworkException
import ru.quarevio.shared.network.request.Request

/**
 * Executor for authorized requests.
 */
class AuthorizedRequestExecutor(
    private val client: HttpClient,
    private val monitor: NetworkMonitor,
    private val json: ClickhouseJson,
    private val requestBuilder: RequestHeaderBuilder,
    private val tokenUpdateDelegate: TokenRefresher,
    private val requestTransformer: RequestTransformer?,
) : RequestExecutor {

    /**
     * Only the first UnauthorizedException is caught; a second one from the retry, or any other
     * exception, reaches the caller.
     */
    override suspend fun execute(networkRequest: Command<Any?>): ApiResponse<Any?> {
        return withContext(Dispatchers2.IO) {
            try {
                tokenUpdateDelegate.ensureValidToken()
                performRequest(networkRequest)
            } catch (exception: NetworkException.UnauthorizedException) {
                // Refresh the token and retry once.
                tokenUpdateDelegate.refreshToken()
                performRequest(networkRequest)
            }
        }
    }

    private suspend fun performRequest(networkRequest: Command<Any?>): ApiResponse<Any?> {
        // This runs on each attempt, so the retry also fails fast when offline.
        monitor.requireConnected()

        val request = networkRequest.request
        // The transformer is used only when present and the request is not GraphQL; its input is
        // the parser's produced JSON text, or "{}" when there is no parser or it produces null.
        val transRaw = if (requestTransformer != null &&
            request !is Request.GraphQlRequest
        ) {
            val raw = request.responseParser?.produce(json)?.toString() ?: "{}"
            requestTransformer.transform(raw)
        } else {
            null
        }
        val requestData = request.toHttpRequest(
            json = json,
            builder = requestBuilder
        )
        val requestContent = request.serializer.serialize(json)
        val response = ResponseChannel().apply {
            setBody(requestContent ?: EmptyBody)
            // The response type is fixed to JsonElement, so the body is always read as a raw JSON
            // tree and typed parsing is left to the error strategy below.
            setType(typeInfoOf(typeOf<JsonElement>().javaType, JsonElement::class, typeOf<JsonElement>()))
            requestBuilder.executeRequest(
                urlSettings = request.urlSettings,
                headersSettings = request.headersSettings,
                request = requestData,
                transformedRaw = transRaw,
            ).invoke(this)
            // Metadata is set after the builder's configuration has been applied to the channel.
            setMetadata(ResponseMetadata.default())
        }
        return ResponseAwaiter(response, client)
            .awaitResponse()
            .let { response ->
                val data = response.call.receive(
                    typeInfoOf(typeOf<JsonElement>().javaType, JsonElement::class, typeOf<JsonElement>())
                ) as JsonElement
                val errorStrategy = networkRequest.errorStrategy
                val errors = errorStrategy.parseErrors(json, data)
                val hasData = errorStrategy.hasData(data)
                // No data with errors returns an ApiResponse with null data; no data and no errors
                // throws; when data is present it is parsed and any errors are still passed along.
                if (!hasData && errors.isNotEmpty()) {
                    ApiResponse(
                        data = null,
                        errors = errors,
                        debugRequest = requestData
                    )
                } else if (!hasData) {
                    throw JsonParsingException(requestData, data.toString(), "Data not found")
                }
                else {
                    // Any exception from the parser is wrapped together with the request and the
                    // raw response text.
                    try {
                        ApiResponse(
                            data = errorStrategy.parser.parse(json, data),
                            errors = errors,
                            debugRequest = requestData
                        )
                    } catch (cause: Exception) {
                        throw JsonParsingException(
                            request = requestData,
                            response = data.toString(),
                            cause = cause
                        )
                    }
                }
            }
    }
}
