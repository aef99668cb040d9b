/*
 * No-argument action that reports a successful social sign-in to the callback, and the type it
 * reports is always SocialType.GOOGLE.
 */
package ru.quarevio.client.repository.social

import ru.quarevio.SocialAuthResult
import ru.quarevio.client.repositories.user.data.SocialType

internal class SocialAuthRepositoryImplProceedSuccessResult(
    private val callback: (SocialAuthResult) -> Unit
) : () -> Unit {

    override fun invoke(): Unit = sendGoogleResult()

    private fun sendGoogleResult() {
        SocialAuthResult.Success(SocialType.GOOGLE)
            .also(callback)
    }

}
