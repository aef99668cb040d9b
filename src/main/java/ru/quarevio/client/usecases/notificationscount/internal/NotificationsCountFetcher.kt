/*
 * Fetches the user's notification count from the server and keeps the latest value in a state
 * flow. refresh builds a GetNotificationsCountCommand from the user's appsFlyerId and the
 * HashHolder hash, then sends it on a scope built by createScope. On success it stores the
 * returned count. On failure it throws inside the coroutine, and CountErrorHandler only logs the
 * exception.
 */
package ru.quarevio.client.usecases.notificationscount.internal

import app.analytics.factory.HashHolder
import app.usecase.NotificationsCountRefresher
import platform.CoroutineLauncher
import common.Logger
import networkclient.NetworkClient
import user.UserManager
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow

internal class NotificationsCountFetcher(
    private val networkClient: NetworkClient,
    private val userManager: UserManager,
    private val hashHolder: HashHolder,
    private val logger: Logger
) : NotificationsCountRefresher {

    /**
     * Starts at 0 and is overwritten only after a successful response, so a failed refresh leaves
     * the previous count in place.
     */
    private val notificationsCount: MutableStateFlow<Int> = MutableStateFlow(0)
    /**
     * Declared before scope because createScope reads it; swapping the two could leave the handler
     * null if the scope is built during construction.
     */
    private val exceptionHandler = CountErrorHandler(this)
    private val scope = CoroutineLauncher { createScope() }

    override fun refresh() {
        scope.launch {
            val uuid = userManager.appsFlyerId
            val hash = hashHolder.getHash()
            val command = GetNotificationsCountCommand(uuid, hash)
            val response = networkClient.execute(command)
            val result = response.data
            // Null data or any error counts as failure even when data is present; the throw skips
            // the assignment below.
            if (result == null || response.errors.isNotEmpty()) {
                throw UnsuccessfulResponseResultException(
                    "Response result of ${response.requestInfo.describe()} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                    response.requestInfo
                )
            }
            notificationsCount.value = result.notificationsCount
        }
    }

    private fun createScope(): CoroutineScope {
        // SupervisorJob keeps one failed refresh from cancelling other coroutines on this scope,
        // and the handler receives the exceptions those coroutines don't catch.
        return CoroutineScope(context = SupervisorJob() + Dispatchers.IO + exceptionHandler)
    }

    // Passes failures of launched coroutines to the logger.
    private class CountErrorHandler(
        private val fetcher: NotificationsCountFetcher
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            fetcher.logger.log(exception)
        }
    }
}
