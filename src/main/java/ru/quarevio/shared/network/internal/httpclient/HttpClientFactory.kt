/*
 * Assembles a Ktor HttpClient on a supplied engine, with JSON content negotiation, a user-agent
 * string built from app info, and optional full logging sent to an error reporter. Automatic
 * success checking is off, so every response goes through a validator. The validator takes the
 * ApiError stored in the request's attributes under the configured key, or builds a placeholder
 * from the request URL. It then maps the status code to a NetworkException subtype whose message
 * holds the status line and the body text.
 */
package ru.quarevio.shared.network.internal.httpclient

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.statement.bodyAsText
import io.ktor.serialization.kotlinx.json.json
import ru.quarevio.AppInfo
import ru.quarevio.ClientConfig
import ru.quarevio.ErrorReporter
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import kotlinx.serialization.json.Json
import request.ApiError
import ru.quarevio.ParsedUrl
import ru.quarevio.android.network.objects.HttpCode
import ru.quarevio.shared.network.exceptions.NetworkException

internal class HttpClientFactory {

    fun createClient(
        engine: HttpClientEngine,
        configurator: AppInfo,
        json: Json,
        coreLogger: ErrorReporter,
        enableLogging: Boolean,
        requestAttributes: ClientConfig
    ): HttpClient {
        return HttpClient(engine) {
            install(ContentNegotiation) {
                json(json)
            }
            install(UserAgent) {
                // Example: platform "Android", app name "Demo", version "1.2" and build 34 give
                // "ktor Android Demo v1.2(34)".
                agent = "ktor ${configurator.platformName()} ${configurator.appName()} v${configurator.versionName()}(${configurator.buildNumber()})"
            }
            // Logging is installed only when enabled, and at LogLevel.ALL it covers headers and
            // bodies, which HttpLogAdapter then filters.
            if (enableLogging) {
                install(Logging) {
                    logger = HttpLogAdapter(coreLogger)
                    level = LogLevel.ALL
                }
            }
            // Status codes are checked by the validator below
            expectSuccess = false
            HttpResponseValidator {
                validateResponse { response ->
                    val attrResponseError = response.request.attributes.getOrNull(requestAttributes.requestInfoKey)
                    // A request with no stored error still gets an ApiError with UNKNOWN fields,
                    // so every thrown exception carries one.
                    val resError = attrResponseError ?: ApiError(
                        "UNKNOWN",
                        "UNKNOWN",
                        "UNKNOWN",
                        ParsedUrl(
                            response.request.url.toString()
                        )
                    )
                    // The qualified call reaches the factory's method from inside the validator
                    // block's receiver.
                    this@HttpClientFactory.validate(response, resError)
                }
            }
        }
    }

    private suspend fun validate(
        response: HttpResponse,
        responseError: ApiError
    ) {
        val responseCode = response.status.value
        // Branch order matters: the unauthorized, forbidden, 418 and 423 checks come before the
        // general 4xx range, so those codes get their own exception types instead of
        // ClientRequestException.
        when {
            // A 2xx response returns without its body being read.
            responseCode in 200..299 -> return
            responseCode == HttpCode.UNAUTHORIZED.code -> throw NetworkException.UnauthorizedException(
                responseError,
                responseMessage(
                    response
                )
            )
            responseCode == HttpCode.FORBIDDEN.code -> throw NetworkException.ForbiddenException(
                responseError,
                responseMessage(
                    response
                )
            )
            responseCode == 418 -> throw NetworkException.MethodNotAllowedException(
                responseError,
                responseMessage(
                    response
                )
            )
            responseCode == 423 -> throw NetworkException.ServerLockedException(
                responseError,
                responseMessage(
                    response
                )
            )
            // Example: 404 matches none of the earlier checks and lands here, and the code itself
            // is stored in the exception.
            responseCode in 400..499 -> throw NetworkException.ClientRequestException(
                responseCode,
                responseError,
                responseMessage(
                    response
                )
            )
            // Codes outside 200..599, such as 1xx or 3xx responses that reach the validator, skip
            // this branch and reach UnhandledNetworkException.
            responseCode in 500..599 -> throw NetworkException.ServerResponseException(
                responseCode,
                responseError,
                responseMessage(
                    response
                )
            )
            else -> throw NetworkException.UnhandledNetworkException(
                responseCode,
                responseError,
                responseMessage(
                    response
                )
            )
        }
    }

    /**
     * Reads the whole body as text. A failed read becomes descriptive text instead of an
     * exception, so the caller still gets a message.
     */
    suspend fun responseMessage(response: HttpResponse): String {
        val text = try {
            response.bodyAsText()
        } catch (cause: Exception) {
            "Failed to read string data: ${cause.message ?: cause.toString()}"
        }
        val status = response.status
        // The result is the code, the status description and the body, separated by spaces, for
        // example "500 Internal Server Error oops".
        return "${status.value} ${status.description} $text"
    }

    /**
     * A Ktor logger that forwards lines to the error reporter instead of printing them.
     */
    class HttpLogAdapter(private val coreLogger: ErrorReporter) : Logger {
        // Skips section markers, body content type lines and empty lines
        override fun log(message: String) {
            if (message != "BODY START" &&
                message != "BODY END" &&
                message != "COMMON HEADERS" &&
                message != "CONTENT HEADERS" &&
                !message.startsWith("BODY Content-Type") &&
                message.isNotEmpty()
            ) {
                // Each kept line is reported as an IllegalStateException whose message is the log
                // line.
                coreLogger.report(IllegalStateException(message))
            }
        }
    }
}
