/*
 * Builds a Ktor HttpClient that serializes JSON, sends a user agent taken from the configurator,
 * can log traffic through the core logger, and turns every non-2xx response into a
 * NetworkException. Automatic success checking is off, so each response goes through the
 * validator. The validator first looks up the ApiError stored on the request's attributes under
 * the given key. It then maps the status code to an exception type whose message holds the status
 * and the body text.
 */
package network.client

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import network.config.ClientConfigurator
import network.core.ClientUrl
import network.core.Logger
import network.errors.ApiError
import network.headers.RequestAttributes
import ru.quarevio.shared.network.exceptions.NetworkException

class HttpClientProvider {

    /**
     * Returns the ApiError attached to the request under requestAttributes.key. When none was
     * attached, it returns a placeholder with all three fields set to "UNKNOWN" plus the request
     * URL.
     */
    private fun resolveError(holder: HttpResponse, requestAttributes: RequestAttributes): ApiError {
        val request = holder.request
        return request.attributes.getOrNull(requestAttributes.key) ?: ApiError(
            "UNKNOWN",
            "UNKNOWN",
            "UNKNOWN",
            ClientUrl(holder.request.url.toString())
        )
    }

    /**
     * Never throws when the body can't be read, because the failure message takes the body's
     * place. For a 404 with status text "Not Found" and body "x", the result is "404 Not Found x".
     */
    private suspend fun readBodyDescription(holder: HttpResponse): String {
        val string = try {
            holder.bodyAsText()
        } catch (e: Exception) {
            "Failed to read string data: ${e.message ?: e.toString()}"
        }
        return holder.status.value.toString() +
                " ${holder.status.description} " +
                string
    }

    private suspend fun throwForStatus(holder: HttpResponse, error: ApiError) {
        val statusCode = holder.status.value

        // Branches are tested in order, so 401, 403, 418 and 423 get their own exception types
        // before the general 400..499 range catches the other client errors. A 2xx status returns
        // without reading the body.
        when (statusCode) {
            in 200..299 -> {
                return
            }

            401 -> {
                throw NetworkException.UnauthorizedException(
                    error,
                    readBodyDescription(holder)
                )
            }

            403 -> {
                throw NetworkException.ForbiddenException(
                    error,
                    readBodyDescription(holder)
                )
            }

            418 -> {
                throw NetworkException.MethodNotAllowedException(
                    error,
                    readBodyDescription(holder)
                )
            }

            423 -> {
                throw NetworkException.ServerLockedException(
                    error,
                    readBodyDescription(holder)
                )
            }

            in 400..499 -> {
                throw NetworkException.ClientRequestException(
                    statusCode,
                    error,
                    readBodyDescription(holder)
                )
            }

            in 500..599 -> {
                throw NetworkException.ServerResponseException(
                    statusCode,
                    error,
                    readBodyDescription(holder)
                )
            }

            else -> {
                // Any status outside 200..599, for example 304, lands here.
                throw NetworkException.UnhandledNetworkException(
                    statusCode,
                    error,
                    readBodyDescription(holder)
                )
            }
        }
    }

    fun createClient(
        clientEngine: HttpClientEngine,
        configurator: ClientConfigurator,
        json: Json,
        coreLogger: Logger,
        loggingEnabled: Boolean,
        requestAttributes: RequestAttributes
    ): HttpClient =
        HttpClient(clientEngine) {

            install(ContentNegotiation) {
                json(json)
            }

            install(UserAgent) {
                // The parts are joined with no space before the build number: platform P, app A,
                // version 1.2 and build 7 give "ktor P A v1.2(7)".
                agent = "ktor ${configurator.platform} " +
                        "${configurator.appName} " +
                        "v${configurator.version}" +
                        "(${configurator.buildNumber})"
            }

            if (loggingEnabled) {
                install(Logging) {
                    // Skips Ktor's section markers and empty lines
                    this.logger = object : io.ktor.client.plugins.logging.Logger {
                        override fun log(message: String) {
                            when (message) {
                                "BODY START", "BODY END", "COMMON HEADERS",
                                "CONTENT HEADERS" -> return

                                else -> when {
                                    // Drops the Content-Type line printed with a body, matched by
                                    // prefix because its value varies.
                                    message.startsWith("BODY Content-Type") -> return
                                    message.isEmpty() -> {}
                                    else -> coreLogger.log("KtorClient", message)
                                }
                            }
                        }
                    }
                    // ALL logs both headers and bodies, and the next line masks Authorization
                    // values.
                    level = LogLevel.ALL
                    sanitizeHeader { header -> header == HttpHeaders.Authorization }
                }
            }
            // With this off, Ktor's built-in non-2xx exceptions are not raised, so the validator
            // below is the only place where status codes become exceptions.
            expectSuccess = false

            HttpResponseValidator {

                validateResponse { response ->

                    val error = resolveError(response, requestAttributes)

                    throwForStatus(response, error)
                }
            }
        }
}
