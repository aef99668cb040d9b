/*
 * Serializes session-token refreshes so that only one network update runs at a time while other
 * callers suspend until it ends. The flag g, set atomically through a field updater, decides
 * whether a caller starts the update or joins the WaiterQueue, and the starter's own continuation
 * joins that queue too. The update runs in the class's own scope: it reads the stored session,
 * then either fetches a new one or renews and touches the existing one, saving each result under
 * the storage provider's lock. When it ends, g returns to 0 and every queued continuation resumes,
 * with the exception if the update failed.
 */
package ru.quarevio.shared.network.internal.tokenupdate

import S9.a_2
import app.network.requireConnected
import auth.TokenRefresher
import ca.c
import core.Logger
import core.NetworkMonitor
import core.backgroundDispatcher
import da.g_2
import errors.ApiError
import ga.o_2
import ga.t_2
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import network.headers.RequestHeaderBuilder
import ru.quarevio.shared.network.exceptions.NetworkException
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import ru.quarevio.shared.network.request.HeadersSettings
import ru.quarevio.shared.network.request.UrlSettings
import session.DeviceSession
import session.SessionType
import session.TokenStorageProvider

/**
 * A class responsible for updating session tokens used in authorization.
 *
 * @param client HTTP client.
 * @param monitor Network status monitor.
 * @param storageProvider Token storage provider.
 * @param requestBuilder Request builder.
 * @param logger Logger.
 */
internal class TokenUpdater(
    private val client: a_2,
    private val monitor: NetworkMonitor,
    private val storageProvider: TokenStorageProvider,
    private val requestBuilder: RequestHeaderBuilder,
    private val logger: Logger
) : TokenRefresher {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later updates can still
     * be launched.
     */
    private val scope = CoroutineScope(backgroundDispatcher() + SupervisorJob())
    private val waiterQueue = WaiterQueue()

    // 1 while an update is running, 0 otherwise.
    @Volatile
    private var g = 0

    private companion object {
        /**
         * The updater finds the field by the string "g", so renaming that field breaks this lookup
         * at runtime.
         */
        private val updater = AtomicIntegerFieldUpdater.newUpdater(
            TokenUpdater::class.java,
            "g"
        )
    }

    /**
     * Starts a session update, or waits for the one already running.
     */
    override suspend fun updateToken() {
        // Only the caller whose compare-and-set moves g from 0 to 1 starts the update; every
        // concurrent caller sees 1 and waits instead.
        if (updater.compareAndSet(this, 0, 1)) {
            startUpdate()
        } else {
            awaitUpdate()
        }
    }

    /**
     * Waits for a running session update to finish.
     */
    override suspend fun awaitUpdate() {
        // Fast path: with no update running there is nothing to wait for.
        if (g == 0) {
            return
        }
        suspendCoroutine { continuation ->
            scope.launch {
                waiterQueue.enqueue(continuation)
                // The update may have finished before this enqueue ran; drain so this waiter
                // is not left behind.
                if (g == 0) {
                    waiterQueue.resumeAll()
                }
            }
        }
    }

    private suspend fun startUpdate() {
        suspendCoroutine<Unit> { cont ->
            scope.launch {
                // The starter enqueues itself, so it resumes or fails exactly like the other
                // waiters.
                waiterQueue.enqueue(cont)
                try {
                    val session = storageProvider.useWithLock { it.read() }
                    if (session == null) {
                        fetchToken(retry = true)
                    } else {
                        renewToken(session)
                    }
                    // g is cleared before resuming, so a resumed caller that calls updateToken
                    // again can start a new update.
                    g = 0
                    waiterQueue.resumeAll()
                } catch (e: Exception) {
                    g = 0
                    // The same exception is delivered to every enqueued caller, the starter
                    // included.
                    waiterQueue.resumeAllWithFailure(e)
                }
            }
        }
    }

    /**
     * With retry true, a Forbidden response clears the whole storage (invalidate(null)) and tries
     * once more with retry false; a second Forbidden is rethrown.
     */
    private suspend fun fetchToken(retry: Boolean) {
        try {
            val newSession = requestToken(null, Preconditions.INIT)
            storageProvider.useWithLock { it.save(newSession) }
        } catch (e: Exception) {
            when (e) {
                is NetworkException.ServerLockedException -> { delay(2_000) }
                is NetworkException.ForbiddenException -> {
                    logger.log(e)
                    storageProvider.useWithLock { it.invalidate(null) }
                    if (retry) {
                        fetchToken(retry = false)
                    } else {
                        throw e
                    }
                }
                else -> throw e
            }
        }
    }

    /**
     * RENEW runs first and its session is saved before TOUCH, so a TOUCH failure still leaves the
     * renewed session stored.
     */
    private suspend fun renewToken(session: DeviceSession) {
        try {
            val updatedToken = requestToken(
                session = session,
                action = Preconditions.RENEW
            )

            storageProvider.useWithLock { it.save(updatedToken) }

            val newToken = requestToken(
                session = updatedToken,
                action = Preconditions.TOUCH
            )

            storageProvider.useWithLock { it.save(newToken) }
        } catch (e: Exception) {
            when (e) {
                is NetworkException.ServerLockedException -> { delay(2_000) }
                is NetworkException.ForbiddenException, is NetworkException.UnauthorizedException -> {
                    logger.log(e)
                    // Only the rejected session is invalidated, then a fresh session is fetched
                    // with no further retry.
                    storageProvider.useWithLock { it.invalidate(session) }
                    fetchToken(retry = false)
                }
                else -> throw e
            }
        }
    }

    private suspend fun requestToken(
        session: DeviceSession?,
        action: Preconditions
    ): DeviceSession {
        // Connectivity is checked against the monitor before any request is built.
        requireConnected(monitor)
        val suffixSettings = action.urlSuffix
        val suffixUrlSettings = UrlSettings.SuffixUrlSettings(suffixSettings)
        val clientName = action.name
        val domain = requestBuilder.buildUrl(suffixUrlSettings)
        // The same ApiError is handed to the request builder and attached to the exception below.
        val apiError = ApiError(clientName, null, "", domain)
        val headersSettings = HeadersSettings.ClientHeaders(session)
        val channel = c()
        val configureRequest = requestBuilder
            .executeRequest(suffixUrlSettings, headersSettings, apiError)
        configureRequest(channel)
        channel.n(t_2.Companion.a())
        val response = g_2(channel, client)
            .c()
        val refreshTokenValue = response.a().get(o_2.e())
        if (refreshTokenValue == null) {
            throw UnsuccessfulResponseResultException(
                message = "Update token ${action.name} response " +
                    "without ${o_2.e()} header",
                apiError = apiError
            )
        }
        // The old session's type is kept; the fetch path passes null, so it gets
        // SessionType.SESSION.
        return DeviceSession(
            refreshToken = refreshTokenValue,
            type = session?.type ?: SessionType.SESSION
        )
    }
}
