package ru.quarevio.shared.network.internal

import ru.quarevio.ApiResponse
import ru.quarevio.AuthHandler
import ru.quarevio.Command
import ru.quarevio.NetworkClient
import ru.quarevio.NetworkEngine
import ru.quarevio.shared.network.exceptions.NetworkException

internal class NetworkClientImpl(
    private val engine: NetworkEngine,
    private val authHandler: AuthHandler,
) : NetworkClient {

    override suspend fun <Data> execute(command: Command<Data>): ApiResponse<Data> {
        return try {
            engine.execute(command)
        } catch (e: NetworkException.MethodNotAllowedException) {
            // A refresh happens only when the spec allows retry on auth failure and the request
            // lacks the x-version-agnostic header. The exception is rethrown either way, so
            // callers still see the failure.
            val retryOnAuthFailure = command.responseSpec.retryOnAuthFailure()
            val versionAgnostic = command.request.options.headers.asMap().containsKey("x-version-agnostic")
            if (retryOnAuthFailure && !versionAgnostic) {
                authHandler.refresh()
            }
            throw e
        }
    }
}
