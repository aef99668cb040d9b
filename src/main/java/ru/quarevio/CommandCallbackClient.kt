/*
 * Runs a command in a coroutine on the given scope and reports the outcome to a callback: an
 * executor failure or a reply without data goes to onError, and a reply with data goes to
 * onSuccess. The returned subscription cancels the launched job.
 */
package ru.quarevio

import app.network.response.ResponseErrorStrategy
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.queries.client.profile.ListingProfilesWarpQuery
import ru.quarevio.shared.queries.client.profile.ProfileActionsWarpQuery
import ru.quarevio.shared.queries.client.profile.ProfilesByIdsWarpQuery
import ru.quarevio.shared.queries.client.profile.PxfPageType

/** A [CallbackClient] over the network engine; data missing from a reply is an error. */
class CommandCallbackClient(
    private val executor: CommandExecutor,
    private val scope: CoroutineScope = AppScope,
) : CallbackClient {
    override fun execute(command: Command<*>, callback: Callback): Subscription {
        val job: Job = scope.launch {
            val response = try {
                executor.execute(command)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                callback.onError(e)
                return@launch
            }
            val data = response.data
            // A reply without data is an error even when it lists no errors; the request name and
            // any errors go into the message.
            if (data == null) {
                callback.onError(IllegalStateException("No data in ${command.request.requestName}: ${response.errors}"))
            } else {
                callback.onSuccess(data)
            }
        }
        return Subscription { job.cancel() }
    }
}
