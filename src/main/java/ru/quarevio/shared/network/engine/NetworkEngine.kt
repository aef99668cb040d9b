/*
 * Sends remote commands through a ktor HttpClient and turns the responses into typed results. Each
 * command goes down one of four request routes, chosen by its parameter kind. The response data is
 * then narrowed to the command's data key, if it has one, and parsed by the command. A warp
 * request that fails as unauthorized starts a token prolongation (renew, then touch) guarded by
 * the updatingToken flag. Requests that arrive while a prolongation runs wait in requestQueue and
 * are launched on scope once it ends.
 */
package ru.quarevio.shared.network.engine

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject
import ru.quarevio.ApiResult
import ru.quarevio.AuthToken
import ru.quarevio.CommandParameters
import ru.quarevio.CommandSender
import ru.quarevio.ConnectivityChecker
import ru.quarevio.EngineConfig
import ru.quarevio.JsonFormatter
import ru.quarevio.RemoteCommand
import ru.quarevio.RequestBody
import ru.quarevio.TokenStorage
import ru.quarevio.UrlTemplate
import ru.quarevio.WarpRequest
import ru.quarevio.shared.core.exceptions.NoNetworkException
import ru.quarevio.shared.network.credential.UpdateTokenType
import ru.quarevio.shared.network.exceptions.UnauthorizedException
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

// Executes remote commands over ktor and renews the auth token when a warp request is rejected as unauthorized.
class NetworkEngine(
    private val httpClient: HttpClient,
    private val config: EngineConfig,
    private val connectivity: ConnectivityChecker,
    private val tokenStorage: TokenStorage,
    private val json: JsonFormatter,
) : CommandSender {

    /**
     * The warp template serves warp, raw, chat and token-update calls; the secondary template
     * serves only push-sender calls.
     */
    private val urlTemplate = UrlTemplate(config.warpUrl)
    private val urlTemplateSecondary = UrlTemplate(config.pushSenderUrl)
    /**
     * SupervisorJob keeps one failing queued request from cancelling the other coroutines launched
     * on this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 1 while a token prolongation is running, 0 otherwise
    @Volatile private var updatingToken = 0
    /**
     * Holds the suspended requests that wait while another caller renews the token.
     */
    internal val requestQueue = RequestQueue()

    /**
     * The result may be null; the server's errors are passed along unchanged for the caller to
     * inspect.
     */
    override suspend fun <R : Any> execute(command: RemoteCommand<R>): ApiResult<R> {
        val (body, result) = executeInternal(command)
        return ApiResult(result = result, errors = body.errors)
    }

    /**
     * The message uses the class name when dataKey is null, e.g. a command class Foo gives "Foo
     * response result is unsuccessful: ...".
     */
    override suspend fun <R : Any> executeSafely(command: RemoteCommand<R>): R {
        val (body, result) = executeInternal(command)
        val dataKey = command.dataKey ?: command::class.simpleName
        val errorMessage =
            "$dataKey response result is unsuccessful: result = ${body.data}, errors = ${body.errors}"
        if (result == null) throw UnsuccessfulResponseResultException(errorMessage)
        if (!command.validate(result)) throw UnsuccessfulResponseResultException(errorMessage)
        return result
    }

    /**
     * An explicit auth value wins over the stored token, and the "JWT " prefix is added only when
     * missing, so "abc" is sent as "JWT abc". Caller headers are added after the defaults.
     */
    private fun HttpRequestBuilder.applyHeaders(headers: Map<String, String>, auth: String?) {
        header("Content-Type", "application/json")
        header("x-warp-consumer", "MOBILE")
        header("x-warp-ui-type", config.uiType.value)
        header("x-warp-ui-app", config.uiApp.value)
        header("x-warp-ui-ver", config.appVersion)
        val gity = config.gity
        if (!gity.isNullOrEmpty()) header("x-warp-gity", gity)
        val uid = config.uid
        if (!uid.isNullOrEmpty()) header("x-warp-uid", uid)
        val token = auth ?: tokenStorage.getToken()?.value
        if (!token.isNullOrEmpty()) {
            header("Authorization", if (token.startsWith("JWT ")) token else "JWT $token")
        }
        headers.forEach { (k, v) -> header(k, v) }
    }

    private fun HttpRequestBuilder.buildUrl(template: UrlTemplate, name: String, extra: Map<String, String>) {
        url {
            template.applyTo(this, name)
            extra.forEach { (key, value) -> parameter(key, value) }
        }
    }

    /**
     * Connectivity is checked before the body is built, so an offline call throws
     * NoNetworkException without touching the command.
     */
    private suspend fun <R : Any> executeInternal(command: RemoteCommand<R>): Pair<ResponseBody, R?> {
        if (!connectivity.isConnected()) throw NoNetworkException()
        val requestBody = command.createBody(json)
        return when (val p = command.parameters) {
            is CommandParameters.NamedParameters -> finishWithBody(command, executeWarpChatRequest(requestBody, p))
            is CommandParameters.WarpParameters ->
                finishWithBody(command, executeWarpRequest(WarpRequest(requestBody, p)))
            is CommandParameters.JsonParameters -> {
                // Raw responses skip data-key narrowing: the whole element is parsed, and the
                // error list is always empty.
                val element = executeRawWarpRequest(requestBody, p)
                Pair(ResponseBody(element, emptyList()), command.parse(json, element))
            }
            is CommandParameters.EmptyParameters -> finishWithBody(command, executePushSenderRequest(requestBody, p))
        }
    }

    private fun <R : Any> finishWithBody(
        command: RemoteCommand<R>, body: ResponseBody,
    ): Pair<ResponseBody, R?> {
        // An empty or null dataKey parses all of data. Otherwise one field is picked and a JSON
        // null counts as absent, so {"user": null} with key "user" yields a null result.
        // jsonObject throws if data is not an object.
        val dataKey = command.dataKey
        val element = if (dataKey.isNullOrEmpty()) {
            body.data
        } else {
            body.data?.jsonObject?.get(dataKey)?.takeIf { it !is JsonNull }
        }
        return body to element?.let { command.parse(json, it) }
    }

    private suspend fun executePushSenderRequest(
        requestBody: RequestBody, p: CommandParameters.EmptyParameters,
    ): ResponseBody {
        // Push-sender calls carry only Content-Type, with no auth or warp headers.
        return httpClient.post(body = requestBody) {
            buildUrl(urlTemplateSecondary, p.path, emptyMap())
            header("Content-Type", "application/json")
        }
    }

    private suspend fun executeRawWarpRequest(
        requestBody: RequestBody, p: CommandParameters.JsonParameters,
    ): JsonElement {
        return httpClient.post(body = requestBody) {
            buildUrl(urlTemplate, p.path, p.urlParameters)
            // Only authorized raw requests get the full header set, including the token.
            if (p.authorized) {
                applyHeaders(emptyMap(), null)
            } else {
                header("Content-Type", "application/json")
            }
        }
    }

    private suspend fun executeWarpChatRequest(
        requestBody: RequestBody, p: CommandParameters.NamedParameters,
    ): ResponseBody {
        return httpClient.post(body = requestBody) {
            buildUrl(urlTemplate, p.path, p.urlParameters)
            // A token in the parameters takes precedence over the stored one.
            applyHeaders(p.headers, p.token)
        }
    }

    private suspend fun executeWarpRequest(request: WarpRequest): ResponseBody {
        // While a prolongation runs, the request goes straight to the queueing path instead of
        // being sent with a token that is being replaced.
        if (updatingToken != 0) {
            return postWarpRequestAfterProlongationToken(request)
        }
        return postWarpRequest(request, allowRefresh = true, forceRefresh = false)
    }

    /**
     * Trace for repeated 401s: the first call (allowRefresh true) starts a prolongation, which
     * reposts with both flags false. A second 401 invalidates the stored token and reposts once
     * with forceRefresh true. A third 401 is rethrown, as is any 401 when no token is stored.
     */
    private suspend fun postWarpRequest(
        request: WarpRequest, allowRefresh: Boolean, forceRefresh: Boolean = false,
    ): ResponseBody {
        try {
            val p = request.parameters
            return httpClient.post(body = request.body) {
                buildUrl(urlTemplate, p.path, p.urlParameters)
                applyHeaders(p.headers, null)
            }
        } catch (e: UnauthorizedException) {
            if (allowRefresh) {
                return postWarpRequestAfterProlongationToken(request)
            }
            if (forceRefresh) throw e
            val token = tokenStorage.getToken() ?: throw e
            tokenStorage.invalidate(token)
            return postWarpRequest(request, allowRefresh = false, forceRefresh = true)
        } catch (e: Exception) {
            if (e is UnauthorizedException) throw e
            val p = request.parameters
            // Other failures are retried only when p.retry is set, with parameters rebuilt from
            // the same headers and URL parameters; the refresh flags carry over.
            if (!p.retry) throw e
            return postWarpRequest(
                WarpRequest(request.body, CommandParameters.WarpParameters(false, p.headers, p.urlParameters)),
                allowRefresh, forceRefresh,
            )
        }
    }

    private suspend fun postWarpRequestAfterProlongationToken(request: WarpRequest): ResponseBody {
        var queued = false
        // Checking and claiming the flag under one lock lets only one caller start a prolongation.
        // The flag is claimed only when a token exists, so with no token the request is simply
        // reposted.
        val token = synchronized(this) {
            queued = updatingToken != 0
            if (queued) null else tokenStorage.getToken()?.also { updatingToken = 1 }
        }
        // The request is added to the queue from a launched coroutine. If the prolongation already
        // ended by then, this coroutine drains the queue itself so the entry is not stranded.
        if (queued) {
            // another prolongation is running: wait in the queue until it has finished
            return suspendCoroutine { continuation ->
                scope.launch {
                    requestQueue.add {
                        // Queued requests are reposted without permission to start another
                        // refresh.
                        continuation.resumeWith(runCatching { postWarpRequest(request, allowRefresh = false) })
                    }
                    if (updatingToken == 0) requestQueue.runAll { pending -> scope.launch { pending() } }
                }
            }
        }
        if (token != null) {
            // Renew and touch run in order. Any failure invalidates the old token, and the flag is
            // reset in finally so later requests are not stuck queueing.
            try {
                val renewed = updateToken(token, UpdateTokenType.RENEW)
                val touched = updateToken(renewed, UpdateTokenType.TOUCH)
                tokenStorage.saveToken(touched)
            } catch (e: Exception) {
                tokenStorage.invalidate(token)
            } finally {
                updatingToken = 0
            }
        }
        // Queued requests are launched after this request returns or fails.
        try {
            return postWarpRequest(request, allowRefresh = false, forceRefresh = false)
        } finally {
            // Draining in finally releases waiting requests even when this repost throws.
            requestQueue.runAll { pending -> scope.launch { pending() } }
        }
    }

    @Throws(NoNetworkException::class, UnauthorizedException::class)
    private suspend fun updateToken(token: AuthToken, type: UpdateTokenType): AuthToken {
        if (!connectivity.isConnected()) throw NoNetworkException()
        val response = httpClient.get<HttpResponse> {
            buildUrl(urlTemplate, type.getUrlExtension(), emptyMap())
            // The token value is sent as stored, without the JWT prefix logic of applyHeaders.
            header("Authorization", token.value)
            header("x-warp-consumer", "MOBILE")
        }
        val authHeader = when (type) {
            UpdateTokenType.RENEW -> response.headers["Authorization"]
            UpdateTokenType.TOUCH -> token.value
        } ?: throw UnauthorizedException(null)
        return AuthToken(authHeader, token.user)
    }

    companion object
}
