/*
 * Wraps a continuation as an error callback: each Throwable passed in resumes the suspended
 * coroutine with that exception.
 */
package ru.quarevio.android.wizard.impl.questions.geo.domain

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

/** Пробрасываем исключение в корутину. */
class ThrowableResumer<T>(
    private val cont: Continuation<T>
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) { cont.resumeWithException(e) }
}
