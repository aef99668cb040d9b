/*
 * Serializes JWT refreshes so that only one runs at a time, while other callers suspend until it
 * ends. updateCurrentJwtToken wins a compare-and-set on updateState and queues its own
 * continuation next to any waiters. It then loads the stored credential and either initializes a
 * new one or renews the old one, saving each result under the holder's mutex. Every token call
 * goes through requestCredential, which sends the old credential and takes the new token from the
 * response's Authorization header. When the update ends, updateState is reset to 0 before the
 * queue is drained, either normally or with the exception.
 */
package ru.quarevio.shared.network.internal.tokenupdate

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ru.quarevio.BackoffPolicy
import ru.quarevio.Credential
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ru.quarevio.ErrorReporter
import request.ApiError
import ru.quarevio.SessionHolder
import ru.quarevio.ConnectivityMonitor
import ru.quarevio.client.networking.NoNetworkException
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.network.exceptions.NetworkException
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import ru.quarevio.shared.network.internal.requestbuilder.RequestBuilderDelegate
import ru.quarevio.shared.network.request.HeadersSettings
import ru.quarevio.shared.network.request.UrlSettings

internal class TokenUpdateDelegate(
    private val httpClient: HttpClient,
    private val connectivityMonitor: ConnectivityMonitor,
    private val credentialStore: SessionHolder,
    private val requestBuilder: RequestBuilderDelegate,
    private val errorReporter: ErrorReporter,
) : BackoffPolicy {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later updates and waits
     * can still start.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 1 while a token update is running, 0 otherwise
    @Volatile
    private var updateState = 0

    /**
     * Holds the continuation of the updating caller and those of waiters; the update coroutine
     * calls executeAwaited or executeAwaitedWithException on it once the update ends.
     */
    private val queue = RequestQueue()

    /**
     * Returns at once when no update is running; otherwise suspends until the queue drain or the
     * recheck below finds the update finished.
     */
    override suspend fun waitForTokenUpdate() {
        if (updateState != 0) {
            suspendCoroutine<Unit> { continuation ->
                val resumed = AtomicBoolean(false)
                // The continuation can be resumed twice, once by the queue drain and once by the
                // recheck; the AtomicBoolean lets only the first through, since resuming a
                // suspendCoroutine continuation twice throws.
                val once = Continuation<Unit>(continuation.context) { result ->
                    if (resumed.compareAndSet(false, true)) continuation.resumeWith(result)
                }
                this.scope.launch {
                    queue.addContinuation(once)
                    // The update may have finished and drained the queue before this add.
                    if (updateState == 0) once.resume(Unit)
                }
            }
        }
    }

    override suspend fun updateCurrentJwtToken() {
        // Only the caller that flips 0 to 1 runs the update; concurrent callers fall through to
        // waitForTokenUpdate and wait for the same update.
        if (updateStateUpdater.compareAndSet(this, 0, 1)) {
            suspendCoroutine<Unit> { continuation ->
                scope.launch {
                    // The updater's own continuation is queued too, so it resumes, or receives the
                    // exception, together with the waiters.
                    queue.addContinuation(continuation)
                    try {
                        val oldCredential = credentialStore.mutex.withLock { credentialStore.storage.load() }
                        // With no stored credential an INIT request is made; otherwise the
                        // credential goes through RENEW and then TOUCH.
                        if (oldCredential == null) initToken(true) else renewToken(oldCredential)
                        // The reset comes before the drain: a waiter added after the reset sees 0
                        // and resumes itself, and one added before is drained. Reversing the order
                        // could leave a waiter that was added between the two steps suspended.
                        updateState = 0
                        queue.executeAwaited()
                    } catch (e: Exception) {
                        updateState = 0
                        queue.executeAwaitedWithException(e)
                    }
                }
            }
        } else {
            waitForTokenUpdate()
        }
    }

    /**
     * Only the RENEW result is saved here; the TOUCH result is returned to the caller without
     * being stored.
     */
    override suspend fun updateJwtToken(oldCredential: Credential) = withContext(Dispatchers.IO) {
        val renewedCredential = requestCredential(oldCredential, UpdateTokenType.RENEW)
        credentialStore.mutex.withLock { credentialStore.storage.save(renewedCredential) }
        requestCredential(
            oldCredential = renewedCredential,
            tokenType = UpdateTokenType.TOUCH
        )
    }

    override suspend fun touchToken(oldCredential: Credential): Credential = withContext(Dispatchers.IO) {
        requestCredential(oldCredential, UpdateTokenType.TOUCH)
    }

    /**
     * ServerLockedException ends the update after a 2 s delay without retrying. Unauthorized or
     * Forbidden is reported, clears the stored credential and falls back to INIT with
     * ignoreException false. Any other exception propagates.
     */
    private suspend fun renewToken(oldCredential: Credential?) {
        try {
            val renewedCredential = requestCredential(oldCredential, UpdateTokenType.RENEW)
            credentialStore.mutex.withLock { credentialStore.storage.save(renewedCredential) }
            val updatedCredential = requestCredential(renewedCredential, UpdateTokenType.TOUCH)
            credentialStore.mutex.withLock { credentialStore.storage.save(updatedCredential) }
        } catch (e: Exception) {
            when (e) {
                is NetworkException.ServerLockedException -> {
                    delay(2000)
                }
                is NetworkException.UnauthorizedException, is NetworkException.ForbiddenException -> {
                    errorReporter.report(e)
                    credentialStore.mutex.withLock { credentialStore.storage.clear() }
                    initToken(false)
                }
                else -> throw e
            }
        }
    }

    /**
     * ignoreException allows one retry after Forbidden: the first call passes true and the retry
     * passes false, so a second Forbidden is thrown. Unauthorized is not caught here and
     * propagates.
     */
    private suspend fun initToken(ignoreException: Boolean) {
        try {
            val credential = requestCredential(null, UpdateTokenType.INIT)
            credentialStore.mutex.withLock { credentialStore.storage.save(credential) }
        } catch (e: Exception) {
            when (e) {
                is NetworkException.ServerLockedException -> {
                    delay(2000)
                }
                is NetworkException.ForbiddenException -> {
                    errorReporter.report(e)
                    credentialStore.mutex.withLock { credentialStore.storage.clear() }
                    if (ignoreException) initToken(false) else throw e
                }
                else -> throw e
            }
        }
    }

    private suspend fun requestCredential(
        oldCredential: Credential?,
        tokenType: UpdateTokenType
    ): Credential {
        // Fails before building any request when the device is offline.
        if (!connectivityMonitor.isConnected()) throw NoNetworkException()

        val request = UrlSettings.SuffixUrlSettings(tokenType.urlExtension)

        // The ApiError carries the token type and URL, and is used both to build the request and
        // in the missing-header exception.
        val error = ApiError(
            requestId = tokenType.name,
            apiMethod = null,
            params = "",
            url = requestBuilder.buildUrl(request)
        )

        val requestBlock = requestBuilder.buildRequest(
            request,
            HeadersSettings.ClientHeaders(oldCredential),
            error
        )

        val response = httpClient.get(requestBlock)

        val headerName = HttpHeaders.Authorization
        val tokenHeader = response
            .headers[headerName]
            ?: throw UnsuccessfulResponseResultException(
                message = "Update token ${tokenType.name} response without $headerName header",
                requestInfo = error
            )

        // INIT has no old credential, so its token gets the SESSION type; RENEW and TOUCH keep the
        // old credential's type.
        val credentialType = oldCredential?.type ?: JwtCredentialType.SESSION
        return Credential(tokenHeader, credentialType)
    }

    private companion object {
        /**
         * The updater needs updateState to be a volatile Int field; taking the name from the
         * property reference keeps the two in step.
         */
        val updateStateUpdater = AtomicIntegerFieldUpdater.newUpdater(
            TokenUpdateDelegate::class.java,
            TokenUpdateDelegate::updateState.name
        )
    }
}
