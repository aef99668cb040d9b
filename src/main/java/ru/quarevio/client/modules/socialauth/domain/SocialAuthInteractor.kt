/*
 * Turns the two steps of a social sign-in, starting it and handling the returned activity result,
 * into dispatcher requests. Both requests share one resultCallback, so every success, failure or
 * cancel event is routed back to the callbacks the provider holds, always together with its social
 * type.
 */
package ru.quarevio.client.modules.socialauth.domain

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import ru.quarevio.SocialAuthCallbacks
import ru.quarevio.SocialAuthDispatcher
import ru.quarevio.SocialAuthEvent
import ru.quarevio.SocialAuthFlow
import ru.quarevio.SocialAuthRequest
import ru.quarevio.ViewProvider
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.client.repository.social.data.SocialAuthResultCode

class SocialAuthInteractor(
    private val callbacksProvider: ViewProvider<SocialAuthCallbacks>,
    private val dispatcher: SocialAuthDispatcher
) : SocialAuthFlow {

    override fun startAuthorization(activity: WeakReference<AppCompatActivity>, socialType: SocialType) {
        dispatcher.dispatch(SocialAuthRequest.StartRequest(activity, socialType), resultCallback)
    }

    override fun handleActivityResult(requestCode: Int, resultCode: SocialAuthResultCode?, data: Intent?) {
        dispatcher.dispatch(SocialAuthRequest.ResultRequest(requestCode, resultCode, data), resultCallback)
    }

    /**
     * callbacksProvider.get() is called for each event, not once at construction, so each event
     * goes to whatever callbacks the provider returns at that moment.
     */
    private val resultCallback: (SocialAuthEvent) -> Unit = { event ->
        when (event) {
            is SocialAuthEvent.SuccessEvent -> callbacksProvider.get().onSuccess(event.code, event.socialType)
            is SocialAuthEvent.FailureEvent -> callbacksProvider.get().onFailure(event.socialType, event.message)
            is SocialAuthEvent.CancelEvent -> callbacksProvider.get().onCancel(event.socialType)
        }
    }
}
