/*
 * Runs summary commands through the injected CommandExecutor on the IO dispatcher and unwraps
 * their results, turning a missing payload or any reported error into an
 * UnsuccessfulResponseResultException. Both operations follow the same path: build a command from
 * the session id, execute it, check data and errors, then return the data.
 */
package ru.quarevio.shared.summary.internal

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.quarevio.CommandExecutor
import ru.quarevio.PublishResult
import ru.quarevio.SummaryRemoteSource
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import ru.quarevio.shared.summary.command.PublishSummaryCommand
import ru.quarevio.shared.summary.command.UKSummaryCommand
import ru.quarevio.shared.summary.data.Summary

internal class SummaryUseCaseImpl(
    private val service: CommandExecutor
) : SummaryRemoteSource {

    /**
     * Both methods switch to this dispatcher, so they may be called from any coroutine context.
     */
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Although the return type is nullable, this never returns null, because a null payload throws
     * instead.
     */
    override suspend fun loadSummary(sessionId: String, isForceUpdate: Boolean): Summary? = withContext(dispatcher) {
        val result = service.execute(
            UKSummaryCommand(sessionId, isForceUpdate)
        )

        val data = result.data
        // Data alone is not enough: a non-empty errors list also fails, and the exception carries
        // the request info of the failed URL.
        if (data == null || result.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${result.requestInfo.url} is unsuccessful: data = ${result.data}, errors = ${result.errors}", result.requestInfo
            )
        }
        data
    }

    override suspend fun publishSummary(sessionId: String): PublishResult = withContext(dispatcher) {
        val result = service.execute(
            PublishSummaryCommand(sessionId)
        )

        val data = result.data
        // The same rule as in loadSummary applies: publishing succeeds only with non-null data and
        // an empty errors list.
        if (data == null || result.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${result.requestInfo.url} is unsuccessful: data = ${result.data}, errors = ${result.errors}", result.requestInfo
            )
        }
        data
    }
}
