/*
 * Sends a sender tag to the server in the background and reports failures only through the logger.
 * addTag gathers the timestamp, appsFlyerId and hash on the calling thread, builds a
 * PushSenderAddTagGraphQlCommand, and launches the request on a scope from createScope. A rejected
 * or failed response is thrown inside the coroutine and handled by TagErrorHandler, so callers
 * never see the outcome.
 */
package ru.quarevio.client.usecases.pushsendertags

import app.analytics.factory.HashHolder
import platform.CoroutineLauncher
import common.Logger
import networkclient.NetworkClient
import user.UserManager
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import tags.SenderTag
import text.format.DateFormats
import text.format.FormatUtils.formatNow
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class PushSenderAddTagUseCase(
    private val networkClient: NetworkClient,
    private val exceptionLogger: Logger,
    private val hashHolder: HashHolder,
    private val userManager: UserManager,
) {
    /**
     * Initialized before scope because createScope reads it.
     */
    private val exceptionHandler = TagErrorHandler(this)
    private val scope = CoroutineLauncher { createScope() }

    private fun createScope(): CoroutineScope {
        return CoroutineScope(context = SupervisorJob() + Dispatchers.IO + exceptionHandler)
    }

    fun addTag(tag: SenderTag) {
        // Taken at call time rather than send time, so the tag's dt reflects when addTag was
        // called even if the request runs later.
        val dateTime: String =
            formatNow(format = DateFormats.PUSH_SENDER_DATE_TIME_FORMAT)
        val uuid = userManager.appsFlyerId
        val hash = hashHolder.getHash()
        val command = PushSenderAddTagGraphQlCommand(
            appsFlyerId = uuid,
            hash = hash,
            name = tag.tagName,
            value = tag.tagValue,
            dateTime = dateTime
        )
        scope.launch {
            val response = networkClient.execute(command)
            val result = response.data
            // Success needs non-null data, a true result and no errors; for example, data {result:
            // false} with an empty error list still throws and is logged.
            if (result == null || !result.result || response.errors.isNotEmpty()) {
                throw UnsuccessfulResponseResultException(
                    "Response result of ${response.requestInfo.describe()} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                    response.requestInfo
                )
            }
        }
    }

    // Passes failures of launched coroutines to the exception logger.
    private class TagErrorHandler(
        private val useCase: PushSenderAddTagUseCase
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            useCase.exceptionLogger.log(exception)
        }
    }
}
