// Backend stand-in for tests and the start: a local HTTP server in place of the app's backend
// (token endpoints and /graphql), with its state in memory.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

const val VERSION_HEADER = "x-warp-ui-ver"
const val VERSION_AGNOSTIC_HEADER = "x-version-agnostic"
const val AUTHORIZATION_HEADER = "Authorization"

class BackendServer private constructor(
    private val server: HttpServer,
    private val executor: ExecutorService,
    val settings: BackendSettings,
    val state: BackendState,
    val graphql: GraphQlRegistry,
) {
    val analytics = AnalyticsEndpoint()
    val port: Int get() = server.address.port
    val url: String get() = "http://127.0.0.1:$port"
    val clientLog = ClientLogEndpoint()
    val oldWizard = OldWizardEndpoints()
    val files = FilesEndpoint()

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun handle(exchange: HttpExchange) {
        var operation: String? = null
        val status = try {
            when (val path = exchange.requestURI.path.removeSuffix("/")) {
                CLIENT_LOG_PATH -> clientLog.handle(exchange).let { (status, body) -> reply(exchange, status, body) }
                "/auth/token/init", "/auth/token/renew", "/auth/token/touch" ->
                    token(exchange, path.substringAfterLast('/'))
                "/graphql" -> {
                    val text = exchange.requestBody.readBytes().decodeToString()
                    val body = runCatching { Json.parseToJsonElement(text) }.getOrNull() as? JsonObject
                    operation = body?.let(::operationName)
                    if (body == null) reply(exchange, 400, error("BAD_REQUEST", "The body is no JSON object"))
                    else graphql(exchange, body, operation)
                }
                in oldWizard.paths -> oldWizard.handle(exchange, path).let { (status, body) -> reply(exchange, status, body) }
                FILES_PATH -> files.handle(exchange, state).let { (status, body) -> reply(exchange, status, body) }
                "/analytics" -> analytics.handle(exchange).let { (status, body) -> reply(exchange, status, body) }
                MAPKIT_SEARCH_PATH -> reply(exchange, 200, state.data.places.mapkitSearch(exchange.requestURI.rawQuery))
                else -> media(path, state, files)?.let { served ->
                    exchange.responseHeaders.add("Content-Type", served.type)
                    exchange.sendResponseHeaders(served.status, served.bytes.size.toLong())
                    exchange.responseBody.use { it.write(served.bytes) }
                    served.status
                } ?: reply(exchange, 404, error("NOT_FOUND", "No endpoint $path"))
            }
        } catch (e: Exception) {
            reply(exchange, 500, error("INTERNAL", e.toString()))
        }
        state.requests += RecordedRequest(exchange.requestMethod, exchange.requestURI.path, operation, status)
        exchange.close()
    }

    private fun token(exchange: HttpExchange, action: String): Int {
        val authorization = exchange.requestHeaders.getFirst(AUTHORIZATION_HEADER)
        val issued = when (action) {
            "init" -> state.issueToken()
            // An expired token may still be renewed; an unknown one may not.
            "renew" -> state.findToken(authorization)?.let(state::renewToken)
            else -> state.validToken(authorization)?.let(state::touchToken)
        } ?: return reply(exchange, 401, error("UNAUTHORIZED", "Token missing, unknown or expired"))
        // The client takes the new token from the Authorization response header.
        exchange.responseHeaders.add(AUTHORIZATION_HEADER, "JWT ${issued.token}")
        return reply(exchange, 200, buildJsonObject {
            put("success", true)
            put("expiresAt", issued.expiresAt)
        })
    }

    private fun graphql(exchange: HttpExchange, body: JsonObject, name: String?): Int {
        val headers = exchange.requestHeaders.entries.associate { (key, values) -> key.lowercase() to values.first() }
        val operation = name?.let { graphql[it] }
            ?: return reply(exchange, 200, error("UNKNOWN_OPERATION", "No handler for operation $name"))
        if (VERSION_AGNOSTIC_HEADER !in headers &&
            compareVersions(headers[VERSION_HEADER] ?: "0", settings.minVersion) < 0
        ) {
            return reply(exchange, 418, error("VERSION_NOT_SUPPORTED", "Version is under ${settings.minVersion}"))
        }
        val token = state.validToken(headers[AUTHORIZATION_HEADER.lowercase()])
        if (operation.requiresAuth && token == null) {
            return reply(exchange, 401, error("UNAUTHORIZED", "Token missing, unknown or expired"))
        }
        val call = GraphQlCall(
            operationName = name,
            query = (body["query"] as? JsonPrimitive)?.contentOrNull.orEmpty(),
            variables = body["variables"] as? JsonObject ?: JsonObject(emptyMap()),
            headers = headers,
            token = token,
            state = state,
            settings = settings,
            address = exchange.remoteAddress.address.hostAddress,
        )
        return reply(exchange, 200, operation.handler.handle(call).toJson())
    }

    private fun error(code: String, message: String): JsonObject =
        buildJsonObject { put("errors", JsonArray(listOf(GraphQlReply.errorJson(code, message)))) }

    private fun reply(exchange: HttpExchange, status: Int, body: JsonElement): Int {
        val bytes = body.toString().encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
        return status
    }

    companion object {
        /** The port from the system property server.port or the env SERVER_PORT; 0 (any free port) if neither. */
        fun configuredPort(): Int =
            (System.getProperty("server.port") ?: System.getenv("SERVER_PORT"))?.trim()?.toIntOrNull() ?: 0

        fun start(port: Int = configuredPort()): BackendServer {
            val settings = BackendSettings()
            val registry = GraphQlRegistry().also(::registerDefaultHandlers)
            val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val executor = Executors.newCachedThreadPool()
            val backend = BackendServer(httpServer, executor, settings, BackendState(settings), registry)
            httpServer.createContext("/") { backend.handle(it) }
            httpServer.executor = executor
            httpServer.start()
            return backend
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val backend = start()
            println(backend.url)
            Thread.currentThread().join()
        }
    }
}
