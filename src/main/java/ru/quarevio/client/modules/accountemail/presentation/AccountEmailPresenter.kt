/*
 * Presenter for the account email screen: it checks input as the user types, sends the new email
 * to the interactor, handles the interactor's success and failure callbacks, and reports analytics
 * to two trackers. The view stays in its loading state from submit until one of the interactor
 * outcomes clears it. After success, the flow depends on params.isForceLogin: in forced login the
 * screen closes at once; otherwise a confirmation popup is shown, and its button closes the
 * screen.
 */
package ru.quarevio.client.modules.accountemail.presentation

import android.os.Bundle
import ru.quarevio.AccountEmailInteractor
import ru.quarevio.AccountEmailInteractorOutput
import ru.quarevio.AccountEmailModel
import ru.quarevio.AccountEmailParams
import ru.quarevio.AccountEmailPresenterApi
import ru.quarevio.AccountEmailView
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.track
import ru.quarevio.BasePresenter
import ru.quarevio.ErrorHandler
import ru.quarevio.ViewActions
import ru.quarevio.ViewUtils
import ru.quarevio.ClickhouseTracker
import ru.quarevio.client.R
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.socialTypeParam

class AccountEmailPresenter(
    view: AccountEmailView,
    model: AccountEmailModel,
    private val emailInteractor: AccountEmailInteractor,
    private val params: AccountEmailParams,
    private val tracker: AnalyticsTracker,
    private val clickhouseTracker: ClickhouseTracker,
    private val errorHandler: ErrorHandler
) : BasePresenter<AccountEmailView, AccountEmailModel>(view, model), AccountEmailPresenterApi,
    AccountEmailInteractorOutput {

    /**
     * Loading stays on until onEmailUpdated, onEditFailure or onEmailUpdatedError turns it off.
     */
    override fun onSubmitEmail(email: String) {
        view.setLoading(true)
        emailInteractor.updateEmail(email)
    }

    override fun onEmailChanged(email: String) {
        ViewActions.withView(view) {
            it.setSubmitEnabled(ViewUtils.isValidEmail(email) && params.email != email)
        }
    }

    /**
     * Shows the error's own message, while onEmailUpdatedError shows a fixed server error string.
     */
    override fun onEditFailure(error: AccountError) {
        ViewActions.withView(view) {
            it.setLoading(false)
            it.showError(error.message)
        }
    }

    override fun onEmailUpdatedError(error: Throwable) {
        // The throwable goes to the shared handler first; only then does the view leave loading
        // and show the generic error.
        errorHandler.handle(error)
        ViewActions.withView(view) {
            it.setLoading(false)
            it.showError(R.string.account_email_server_error_title)
        }
    }

    override fun onEmailUpdated(email: String) {
        // Both analytics events fire only when the address actually changed. An update to the same
        // value skips tracking but still ends loading and navigates below.
        if (params.email != email) {
            tracker.track(AnalyticsEvent.EmailUpdate(params.email, email))

            clickhouseTracker.track(
                ClickhouseEvent.LkEmailSubmitEvent(
                    loginType = params.socialUser?.socialType.socialTypeParam,
                    source = if (params.isForceLogin) LkSource.FORCE_LOGIN else LkSource.MY_PROFILE,
                    isEmailChanged = true,
                    submitType = FromSection.LK_EMAIL
                )
            )
        }
        ViewActions.withView(view) {
            it.setLoading(false)
            if (params.isForceLogin) {
                router.back()
            } else {
                it.displayResultPopUp(email)
            }
        }
    }

    override fun onSkipClick() {
        router.back()
    }

    /**
     * Called from the confirmation popup's button: the view shows success first, then the router
     * goes back.
     */
    override fun onDialogSubmittedButtonClick() {
        ViewActions.withView(view) {
            it.showSuccess()
        }
        router.back()
    }

    override fun onViewCreated() {
        ViewActions.withView(view) {
            // The field is prefilled only when params carries an email. The skip control is
            // visible only in forced login.
            params.email?.let { email -> it.setEmail(email) }
            it.setProgressVisible(params.isForceLogin)
        }
    }

    override fun onStart() {
        tracker.track(AnalyticsEvent.PageShown())
        // isEmailRequired is reported as the inverse of isForceLogin, and the source is chosen
        // from the same flag.
        clickhouseTracker.track(
            ClickhouseEvent.PageLkEmailShownEvent(
                loginType = params.socialUser?.socialType.socialTypeParam,
                source = if (params.isForceLogin) LkSource.FORCE_LOGIN else LkSource.MY_PROFILE,
                isEmailRequired = !params.isForceLogin
            )
        )
    }

    /**
     * These lifecycle and state hooks do no work for this screen.
     */
    override fun onStop() = Unit

    override fun onUpdate() = Unit

    override fun onBackPressed() {
        router.back()
    }

    override fun onRestoreState(bundle: Bundle) = Unit

    override fun onSaveState(outState: Bundle) = Unit

}
