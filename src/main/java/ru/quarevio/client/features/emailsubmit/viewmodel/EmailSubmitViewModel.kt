/*
 * Drives the email confirmation screen: tracks analytics, routes back or to email change, and
 * rebuilds the state's email and subtitle from the interactor on start, state init, restore and
 * retry. Resending the confirmation runs as launched work. On success it refreshes the subtitle
 * and posts a message banner. A thrown exception is reported and posted as an error alert whose
 * action retries the resend.
 */
package ru.quarevio.client.features.emailsubmit.viewmodel

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.AlertData
import ru.quarevio.AnalyticsTracker
import ru.quarevio.EmailSubmitInteractor
import ru.quarevio.EmailSubmitRouter
import ru.quarevio.EmailSubmitState
import ru.quarevio.EmailSubmitViewOutput
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.ResourceProvider
import ru.quarevio.ViewState
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.error.BannerView
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorView

class EmailSubmitViewModel(
    private val router: EmailSubmitRouter,
    private val interactor: EmailSubmitInteractor,
    private val resourceProvider: ResourceProvider,
    private val analytics: AnalyticsTracker,
    private val errorState: ErrorTracker
) : BaseViewModel<EmailSubmitState.Subtitle, EmailSubmitState>(), EmailSubmitViewOutput {

    /**
     * Given to error tracking through errorScreenName.
     */
    private val screenName = "EmailSubmit"

    override fun onStart(owner: LifecycleOwner) {
        // Tracked on every start; the subtitle is then re-read so a changed session email shows
        // up.
        analytics.track(ClickhouseEvent.ProfileEmailConfirmPageShown())

        updateSubtitle()
    }

    override fun onStateInitialized() {
        updateSubtitle()
    }

    override fun restoreState() {
        updateSubtitle()
    }

    override fun createDefaultState(): EmailSubmitState {
        return EmailSubmitState()
    }

    override fun createErrorAction(state: EmailSubmitState): (ErrorData) -> Unit {
        // The returned action ignores the error data and does nothing.
        return { _ -> }
    }
    override val errorTracker: ErrorTracker get() = errorState
    override val errorScreenName: String get() = screenName

    override fun onRetry() = updateSubtitle()

    override fun onBackPressed() {
        router.goBack()
    }

    override fun onCloseClicked() {
        router.goBack()
    }

    override fun onChangeEmailClicked() {
        analytics.track(ClickhouseEvent.ProfileEmailChangeClicked())
        router.openEmailChange()
    }

    override fun onRepeatEmailClicked() {
        val clickedEmptyEvent = ClickhouseEvent.ProfileEmailSendMessageAgainClicked(FromSection.PAGE_EMAIL_CONFIRM)
        analytics.track(clickedEmptyEvent)

        // With no email in state nothing is sent, but the click was already tracked above.
        val email = requireState().email ?: return
        // Handles failures of the launched work, such as the interactor's unsuccessful-response
        // exception. It reports them as a banner error and posts an alert whose action calls this
        // method again, so each retry is tracked as a new click.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            resolveErrorType(exception, ErrorView.BANNER)
            val errorModel = AlertData(
                titleRes = R.string.email_submit_repeat_email_error,
                iconRes = R.drawable.ds_reorder_15_m,
                action = { onRepeatEmailClicked() })
            postEvent(errorModel)
        }
        launchWork(exceptionHandler) {
            val sent = interactor.repeatEmail(email)
            if (sent) {
                // Re-reads email and subtitle from the session before the success banner is
                // posted.
                updateSubtitle()
                val successModel = AlertData(
                    titleRes = R.string.email_submit_repeat_email_success,
                    style = BannerView.BannerStyle.MESSAGE
                )
                postEvent(successModel)
            } else {
                val errorModel = AlertData(
                    titleRes = R.string.email_submit_repeat_email_error_failed
                )
                postEvent(errorModel)
            }
        }
    }

    /**
     * Sets email and subtitle in one state copy from the same session read, passing the email,
     * possibly null, as the format argument; it needs an existing state because of requireState.
     */
    fun updateSubtitle() {
        val email = interactor.getEmail()
        val subtitle = resourceProvider.getString(R.string.email_submit_subtitle, email)
        setState(
            requireState().copy(
                email = email,
                subtitle = EmailSubmitState.Subtitle(subtitle)
            )
        )
    }

}
