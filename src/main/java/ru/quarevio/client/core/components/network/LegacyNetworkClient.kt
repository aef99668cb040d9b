/*
 * Bridges callback-style callers to the suspending CommandExecutor. Each call launches a coroutine
 * in a shared main-dispatcher scope, runs the command and passes the result to onSuccess. Any
 * exception inside that coroutine reaches onError through a per-call exception handler, including
 * a response that executeValidated rejects. Callbacks therefore run on the main dispatcher.
 */
package ru.quarevio.client.core.components.network

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import app.network.response.ApiResponse
import ru.quarevio.Command
import ru.quarevio.CommandExecutor
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

class LegacyNetworkClient(
    private val executor: CommandExecutor
) {

    /**
     * The scope is built on Dispatchers.Main, so callbacks run on the main dispatcher.
     */
    private val scopeWrapper by lazy {
        // The SupervisorJob keeps one failed request from cancelling the scope or other running
        // requests, and the lazy delegate creates the scope on the first request.
        CoroutineScope(
            context = Dispatchers.Main + SupervisorJob()
        )
    }

    fun <Data> execute(
        command: Command<Data>,
        onSuccess: (response: ApiResponse<Data>) -> Unit,
        onError: (error: Throwable) -> Unit
    ) {
        // A new handler is made for each call so that a failure goes only to that call's onError.
        val errorContext = CoroutineErrorHandler(onError)
        scopeWrapper.launch(context = errorContext) {
            val response: ApiResponse<Data> = executor.execute(
                command = command
            )
            // This runs inside the coroutine, so an exception thrown by onSuccess itself is also
            // delivered to onError.
            onSuccess(response)
        }
    }

    /**
     * The instance form delegates to the static one, so both share one implementation.
     */
    fun <Data> executeValidated(command: Command<Data>, onSuccess: (data: Data) -> Unit, onError: (error: Throwable) -> Unit) =
        executeValidated(this, command, onSuccess, onError)

    companion object {

        // @JvmStatic lets Java code call this as a static method on the class.
        @JvmStatic
        fun <Data> executeValidated(
            client: LegacyNetworkClient,
            command: Command<Data>,
            onSuccess: (data: Data) -> Unit,
            onError: (error: Throwable) -> Unit
        ) {
            val errorContext = CoroutineErrorHandler(onError)
            client.scopeWrapper.launch(context = errorContext) {

                val response: ApiResponse<Data> = client.executor.execute(
                    command = command
                )

                val data = response.data
                val errors = response.errors

                // Success needs non-null data, a passing validator and an empty error list, so a
                // response with data and one error still counts as a failure.
                if (data != null && validate(data) && errors.isEmpty()) {
                    onSuccess(data)
                } else {
                    // The failure is thrown rather than passed to onError directly, so it reaches
                    // onError through the handler on the same path as executor failures.
                    throw UnsuccessfulResponseResultException(
                        message = buildString {
                            append("Response result of ")
                            append(response.requestInfo.requestId)
                            append(" is unsuccessful")
                            append(": data = ")
                            append(response.data)
                            append(", errors = ")
                            append(response.errors)
                        },
                        response.requestInfo
                    )
                }

            }
        }

        // The validator accepts every value, so only data nullness and the error list decide the
        // outcome.
        private val validate: (Any?) -> Boolean = {
            true
        }

    }

    /**
     * The element is keyed by CoroutineExceptionHandler's key, so launch treats it as that
     * coroutine's exception handler.
     */
    private class CoroutineErrorHandler(private val onError: (error: Throwable) -> Unit) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            onError(exception)
        }
    }

}
