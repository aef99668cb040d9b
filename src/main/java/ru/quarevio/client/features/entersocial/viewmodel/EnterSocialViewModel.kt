/*
 * Drives a social-network sign-in screen. Once the state is initialized, it posts a login action
 * for the configured social type, and the outcome comes back through onSocialAuthResult. Every
 * result sends one analytics event tagged with the social type value, the source and the negated
 * isRegistration flag. A success then passes the auth data to the view, and anything else shows an
 * error message. Both the screen's retry and the generic onRetry post the same login action again.
 */
package ru.quarevio.client.features.entersocial.viewmodel

import ru.quarevio.AnalyticsTracker
import ru.quarevio.AuthResult
import ru.quarevio.EnterSocialAction
import ru.quarevio.EnterSocialContract
import ru.quarevio.EnterSocialState
import ru.quarevio.EnterSocialView
import ru.quarevio.EnterSocialViewState
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.ViewState
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.ErrorType

class EnterSocialViewModel(
    private val socialState: EnterSocialState,
    private val view: EnterSocialView,
    private val analytics: AnalyticsTracker,
    errorHandler: ErrorTracker
) : BaseViewModel<EnterSocialViewState.Social, EnterSocialViewState>(), EnterSocialContract {

    override val errorScreenName: String = "EnterSocial"

    override val errorTracker = errorHandler

    // This screen has no screen-specific error handling.
    override fun createErrorAction(state: EnterSocialViewState): (ErrorData) -> Unit =
        state.let {
            { error ->
            }
        }

    override fun onStateInitialized() = postEvent(EnterSocialAction.SocialLoginAction(socialState.socialType))

    override fun onSocialAuthResult(result: AuthResult) {
        if (result is AuthResult.AuthSuccess) {
            analytics.track(
                ClickhouseEvent.LoginAuthSocialSuccessEvent(
                    socialState.socialType.value,
                    socialState.source,
                    !socialState.isRegistration
                )
            )
            view.onAuthSuccess(result.data)
        } else {
            // A result that is neither success nor failure leaves error null, so the event gets an
            // empty code and the view shows the fallback message.
            val error = (result as? AuthResult.AuthFailure)?.error
            analytics.track(
                ClickhouseEvent.LoginAuthSocialFailedEvent(
                    socialState.socialType.value,
                    socialState.source,
                    !socialState.isRegistration,
                    error?.code.orEmpty()
                )
            )
            // Falls back to the generic network-error string resource when there is no failure
            // error or its message is null.
            view.showErrorMessage(error?.message ?: R.string.enter_social_network_error)
        }
    }

    override fun onSocialRetryClicked() = postEvent(EnterSocialAction.SocialLoginAction(socialState.socialType))

    /**
     * The base-class retry hook delegates here, so both retry paths send an identical login
     * action.
     */
    override fun onRetry() = onSocialRetryClicked()

    override fun createDefaultState() = EnterSocialViewState()
}
