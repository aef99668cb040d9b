package ru.quarevio.android.wizard.impl.questions.tagchoice.domain

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import ru.quarevio.SuggestTag

/**
 * Callback вызывающийся в случае ошибки в запросе вариантов ответа
 */
class LoadTagsErrorCallback(
        private val continuation: Continuation<List<SuggestTag>>
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        // Rethrows the error at the suspension point; resume only once, as on success.
        continuation.resumeWithException(error)
    }
}
