/*
 * The error counterpart of ExecuteMethodCallback resumes the held continuation by throwing the
 * given Throwable at its suspension point.
 */
package ru.quarevio.android.wizard.impl.player.domain

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import ru.quarevio.android.wizard.impl.objects.WizardResult

internal class ResumeWithExceptionHandler(
        private val continuation: Continuation<WizardResult>
): Function1<Throwable, Unit> {

    override operator fun invoke(e: Throwable) {
        continuation.resumeWithException(e)
    }
}
