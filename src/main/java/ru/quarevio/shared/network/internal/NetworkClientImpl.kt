package ru.quarevio.shared.network.internal

import app.network.response.ApiResponse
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
            // The version check runs only when the spec is enabled and the request lacks the
            // x-version-agnostic header. The exception is rethrown either way, so
            // callers still see the failure.
            val retryOnAuthFailure = command.responseSpec.isEnabled
            val versionAgnostic = command.request.headersSettings.headers.containsKey("x-version-agnostic")
            if (retryOnAuthFailure && !versionAgnostic) {
                authHandler.checkVersion()
            }
            throw e
        }
    }
}
