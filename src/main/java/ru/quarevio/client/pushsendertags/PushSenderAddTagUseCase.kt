/*
 * Sends a tag for this uuid without blocking the caller. sendTag stamps the current date-time,
 * reads the hash from the delegate and builds the add-tag command. It then hands the send to a
 * background coroutine scope. Exceptions that escape a send reach ErrorHandler, which forwards
 * them to errorSink.
 */
package ru.quarevio.client.pushsendertags

import com.soywiz.klock.DateTime
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import ru.quarevio.CommandSender
import ru.quarevio.CoroutineLauncher
import ru.quarevio.ErrorReporter
import ru.quarevio.TagData
import ru.quarevio.android.utils.pushsender.PushSenderHashDelegate

class PushSenderAddTagUseCase(
    private val gateway: CommandSender,
    private val errorSink: ErrorReporter,
    private val uuid: String,
    salt: String
) {

    /**
     * hash delegates to this object, so each read of hash goes through the delegate's getValue.
     */
    private val hashDelegate = PushSenderHashDelegate(uuid, salt)

    /**
     * Initialized before scope, so the handler already exists if the lambda runs during
     * construction.
     */
    private val exceptionHandler = ErrorHandler(this)
    private val scope = CoroutineLauncher {
        // With SupervisorJob, one failed send does not cancel the scope or other sends. The
        // exception handler receives uncaught failures.
        CoroutineScope(SupervisorJob() + Dispatchers.Default + exceptionHandler)
    }
    private val hash by hashDelegate

    fun sendTag(tag: TagData) {
        val currentDate = DateTime.now().format("yyyy-MM-dd'T'HH:mm:ssz")

        val command = PushSenderAddTagGraphQlCommand(
            uuid = uuid,
            hash = hash,
            name = tag.name,
            value = tag.value,
            dt = currentDate
        )

        // Handed to the scope instead of awaited, so sendTag returns before the request finishes.
        scope.launch { gateway.send(command) }
    }

    /**
     * Passing the CoroutineExceptionHandler key makes this element occupy the handler slot of the
     * context.
     */
    private class ErrorHandler(private val useCase: PushSenderAddTagUseCase) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Failures are only reported; the tag is not resent.
            useCase.errorSink.report(exception)
        }
    }
}
