/*
 * Sets up a Ktor client with three features: JSON through the given serializer, a user agent built
 * from the engine config, and a response validator that turns every status outside 200..299 into a
 * typed exception carrying the body text. The class is itself the config lambda, so an instance
 * can be passed wherever HttpClientConfig<*>.() -> Unit is expected.
 */
package ru.quarevio.shared.network.engine

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.HttpCallValidator
import io.ktor.client.features.json.serializer.KotlinxSerializer
import ru.quarevio.EngineConfig
import ru.quarevio.HttpResponse
import ru.quarevio.Json
import ru.quarevio.JsonFeature
import ru.quarevio.UserAgent
import ru.quarevio.shared.network.exceptions.ClientRequestException
import ru.quarevio.shared.network.exceptions.ServerResponseException
import ru.quarevio.shared.network.exceptions.UnauthorizedException
import ru.quarevio.shared.network.exceptions.UnhandledNetworkException

/**
 * Initialization of default client features
 */
internal class HttpClientConfigBlock(
    private val json: Json,
    private val configurator: EngineConfig
) : (HttpClientConfig<*>.() -> Unit) {
    override fun invoke(config: HttpClientConfig<*>) {
        config.install(JsonFeature) {
            serializer = KotlinxSerializer(json)
        }

        config.install(UserAgent) {
            // The agent takes the form "ktor <engine> <platform> v<version>(<build>)".
            agent = "ktor ${configurator.engineName()} ${configurator.platform()} v${configurator.version()}(${configurator.build()})"
        }

        config.install(HttpCallValidator) {
            validateResponse { response ->
                val statusCode = response.status.value
                val message = response.status.description
                // The ranges are tried in order, so 401 is matched before 400..499 and raises
                // UnauthorizedException with only the body. Moving it lower would send it to
                // ClientRequestException.
                when (statusCode) {
                    in 200..299 -> {}
                    401 -> throw UnauthorizedException(
                        body = response.readBody()
                    )
                    in 400..499 -> throw ClientRequestException(
                        code = statusCode,
                        message = message,
                        body = response.readBody()
                    )
                    in 500..599 -> throw ServerResponseException(
                        code = statusCode,
                        message = message,
                        body = response.readBody()
                    )
                    else -> throw UnhandledNetworkException(
                        code = statusCode,
                        message = message,
                        body = response.readBody()
                    )
                }
            }
        }
    }

    /**
     * @return ServerResponse body as its non-empty trimmed lines, or null if reading fails
     */
    private suspend fun HttpResponse.readBody(): String? {
        val channel = content
        return try {
            val lines = mutableListOf<String>()
            // The loop stops once nothing is buffered or the channel is closed, so only content
            // already received is read.
            while (channel.availableForRead > 0 && !channel.isClosedForRead) {
                channel.readUTF8Line(Int.MAX_VALUE)?.trim()
                    ?.takeIf(String::isNotEmpty)
                    ?.let(lines::add)
            }
            // Lines " a ", "" and "b" give "a\nb". An empty body gives an empty string, not null.
            lines.joinToString(separator = "\n")
        } catch (e: Exception) {
            // A failed read gives null, so the status exception is still thrown with no body.
            null
        }
    }
}
