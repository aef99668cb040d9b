/*
 * Runs each operation as a WizardRunCommand in a coroutine of the given scope, parses the reply
 * with the caller's parser, and passes the result to onComplete or the failure to onError.
 */
package ru.quarevio.android.wizard.impl.data

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import ru.quarevio.ApiMethod
import ru.quarevio.CommandExecutor
import ru.quarevio.TagsRepository

/** The wizard's operations on the app's network engine; callbacks run in [scope]. */
class NetworkTagsRepository(
    private val executor: CommandExecutor,
    private val scope: CoroutineScope
) : TagsRepository {

    override fun <T> execute(
        operation: ApiMethod,
        input: JSONObject,
        withSecurity: Boolean,
        resultParser: (JSONObject) -> T,
        onComplete: (T) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        scope.launch {
            val result = try {
                val reply = executor.execute(WizardRunCommand(operation, input)).data
                    ?: throw IllegalStateException("Empty reply on ${operation.name}")
                resultParser(reply)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                onError(e)
                return@launch
            }
            // This call sits outside the try, so an exception thrown by onComplete is not sent to
            // onError.
            onComplete(result)
        }
    }
}
