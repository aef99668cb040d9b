/*
 * Runs an email-entry screen. onStart reports a page-shown event picked by the entry source and
 * fills the form. Each edit stores the email and toggles submit, and submit shows progress and
 * passes the email to the interactor. The one mutable email field is seeded from params and kept
 * across state saves through the Bundle.
 */
package ru.quarevio.client.features.enteremail.presentation

import android.os.Bundle
import java.util.regex.Pattern
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.EmailEntrySource
import ru.quarevio.EnterEmailContract
import ru.quarevio.EnterEmailInteractor
import ru.quarevio.EnterEmailParams
import ru.quarevio.EnterEmailView
import ru.quarevio.EnterSmsViewState
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.ViewActions
import ru.quarevio.withView
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

class EnterEmailPresenter(
    view: EnterEmailView,
    state: EnterSmsViewState,
    private val params: EnterEmailParams,
    private val eventTracker: AnalyticsTracker,
    private val interactor: EnterEmailInteractor,
    private val errorHandler: ErrorHandler
) : BasePresenter<EnterEmailView, EnterSmsViewState>(view, state), EnterEmailContract {

    /**
     * Holds the value sent on submit. It starts as the passed-in email and is replaced by
     * onEmailChanged and onRestoreInstanceState.
     */
    private var email: String = params.email

    // region EnterEmailContract

    override fun onStart() {
        eventTracker.track(
            when (val source = params.source) {
                is EmailEntrySource.Lk -> ClickhouseEvent.PageLkEmailShownEvent("", source.from, false)
                is EmailEntrySource.Profile -> ClickhouseEvent.ProfileEmailPageShown(source.from)
            }
        )
        view.withView {
            setTitle(params.source.title)
            setEmail(email)
            setEmailEditable(params.source.isEditable)
            showForm()
        }
    }

    override fun onEmailChanged(email: String) {
        this.email = email
        view.withView {
            setSubmitEnabled(EMAIL_PATTERN.matcher(email).matches() && params.email != email)
        }
    }

    override fun onSubmitButtonClick() {
        view.withView {
            clearErrors()
            setProgressVisible(true)
        }
        // Nothing is validated here, because submit can only be enabled through onEmailChanged.
        // Progress stays visible until hideProgress is called.
        interactor.saveEmail(email)
    }

    override fun hideProgress() {
        view.withView {
            setProgressVisible(false)
        }
    }

    // endregion EnterEmailContract

    // region BasePresenter

    override val analyticsScreenName: String = "EnterEmail"

    override fun getErrorHandler(): ErrorHandler = errorHandler

    override fun onRestoreInstanceState(bundle: Bundle) {
        // A missing key gives an empty string, which fails the pattern and keeps submit off.
        email = bundle.getString(KEY_EMAIL) ?: ""
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putString(KEY_EMAIL, email)
    }

    override val errorData: ErrorData.() -> Unit = {}

    // endregion BasePresenter

    override fun onBackClick() = interactor.goBack()

    // region Companion

    private companion object {
        private val EMAIL_PATTERN = Pattern.compile(
            "^[a-zA-Z0-9_\\.-]+@([a-zA-Z0-9_\\-]+\\.)+[A-Z]{2,4}$",
            Pattern.CASE_INSENSITIVE
        )
        private const val KEY_EMAIL = "KEY_EMAIL"
    }

    // endregion Companion
}
