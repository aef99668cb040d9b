/*
 * Passes each request to the wrapped executor and returns its result unchanged. On a
 * method-not-allowed failure it runs the version check, but only when the request's options
 * require one and its headers lack the agnostic key.
 */
package app.network

import app.client.NetworkClient
import app.client.VersionChecker
import ru.quarevio.Command
import repository.RequestExecutor
import ru.quarevio.shared.network.exceptions.NetworkException

/**
 * Обёртка над [RequestExecutor]: при MethodNotAllowedException запускает проверку версии,
 * если запрос её требует и не помечен заголовком x-version-agnostic.
 */
class VersionCheckingExecutor(
    private val engine: RequestExecutor,
    private val versionChecker: VersionChecker,
) : NetworkClient {
    override suspend fun execute(request: Command<Any?>): Any? {
        try {
            return engine.execute(request)
        } catch (e: NetworkException) {
            if (e is NetworkException.MethodNotAllowedException) {
                val checkEnabled = request.options().isVersionCheckRequired
                val agnostic = request.request.headers().map().containsKey("x-version-agnostic")
                if (checkEnabled && !agnostic) {
                    versionChecker.check()
                }
            }
            // Every caught NetworkException is rethrown as is, even after a check; if check itself
            // throws, that exception propagates instead.
            throw e
        }
    }
}
