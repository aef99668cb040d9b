/*
 * Turns the Boolean reply of the add-to-order request into a suspended coroutine's result. True
 * resumes with Unit; an error, or false wrapped in a ServerError, resumes with an exception, so a
 * refused request reaches the caller as a failure.
 */
package ru.quarevio.client.modules.createorder.domain

import kotlinx.coroutines.CancellableContinuation
import ru.quarevio.android.network.objects.NetworkException
import ru.quarevio.InteractorCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class AddCartToOrderCallback(
    private val cont: CancellableContinuation<Unit>,
) : InteractorCallback<Boolean> {

    override fun onError(e: Throwable) {
        cont.resumeWithException(e)
    }

    override fun onSuccess(t: Boolean) {
        if (t) {
            cont.resume(Unit)
        } else {
            val e = NetworkException.ServerError("AddCartToOrderGraphQlCommand returns false")
            cont.resumeWithException(e)
        }
    }
}
