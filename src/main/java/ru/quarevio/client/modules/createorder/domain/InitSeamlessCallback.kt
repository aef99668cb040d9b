/*
 * Completes the initSeamless coroutine. Errors pass straight through, and a response without a
 * sessionId fails with a ServerError. Otherwise it builds a SeamlessSession from the session id,
 * the session data and the stored region value.
 */
package ru.quarevio.client.modules.createorder.domain

import kotlinx.coroutines.CancellableContinuation
import ru.quarevio.android.network.objects.NetworkException
import ru.quarevio.ConfigKeys
import ru.quarevio.InitSeamlessResponse
import ru.quarevio.InteractorCallback
import ru.quarevio.SeamlessSession
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class InitSeamlessCallback(
    private val cont: CancellableContinuation<SeamlessSession>,
    private val impl: CreateOrderInteractorImpl,
    businessModel: Int?,
    shouldOrderGet: Boolean,
    probability: String?,
    enableChatBot: Boolean,
    category: String?,
    relativeShouldSell: Boolean,
) : InteractorCallback<InitSeamlessResponse> {

    override fun onError(e: Throwable) {
        cont.resumeWithException(e)
    }

    override fun onSuccess(response: InitSeamlessResponse) {
        val sessionId = response.sessionId

        if (sessionId == null) {
            val e = NetworkException.ServerError("InitSeamlessGraphQlCommand sessionId is null")
            cont.resumeWithException(e)
        } else {
            // The region is read when the response arrives, not when the request is made, through
            // the interactor's preferences. A value that is not a String throws inside the
            // callback.
            val region = impl.preferences.get(ConfigKeys.StorageKeys) as String
            val res = SeamlessSession(sessionId, response.sessionData, region)

            cont.resume(res)
        }
    }
}
