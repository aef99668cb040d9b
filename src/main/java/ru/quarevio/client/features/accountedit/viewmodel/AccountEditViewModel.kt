/*
 * Acts as an entry point for editing the user's name or email. Once state is set up, it routes at
 * once to the editor that params.type picks, prefilled with the current value. Entered values go
 * to UserRepository inside launchWork. A saved name sends the user straight back. A saved email
 * shows a dialog that cannot be cancelled, and its action, reported through onMessage, sends the
 * user back. A failed result posts an error effect titled with the result's message; a thrown
 * exception goes to showError instead.
 */
package ru.quarevio.client.features.accountedit.viewmodel

import androidx.annotation.StringRes
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.AccountEditAction
import ru.quarevio.AccountEditParams
import ru.quarevio.AccountEditRouter
import ru.quarevio.AccountEditState
import ru.quarevio.AccountEditViewOutput
import ru.quarevio.AlertData
import ru.quarevio.AnalyticsTracker
import ru.quarevio.DialogResult
import ru.quarevio.ErrorData
import ru.quarevio.ErrorEffect
import ru.quarevio.ErrorTracker
import ru.quarevio.UserRepository
import ru.quarevio.addResultAction
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.client.features.accountedit.data.AccountEditStandaloneType
import ru.quarevio.createDialog
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.errortracker.data.ErrorView

/**
 * ViewModel для экрана редактирования имени или email
 */
class AccountEditViewModel(
    private val key: ErrorTracker,
    private val router: AccountEditRouter,
    private val params: AccountEditParams,
    private val userRepository: UserRepository,
    private val analytics: AnalyticsTracker
) : BaseViewModel<AccountEditState.Edit, AccountEditState>(), AccountEditViewOutput {

    override val errorTracker = key

    override val errorScreenName = SCREEN

    /**
     * Handles exceptions from the launchWork blocks: it passes the throwable to resolveErrorType
     * as a BANNER, then posts the generic server-error title.
     */
    private fun Throwable.showError() {
        resolveErrorType(this, ErrorView.BANNER)
        showErrorTitle(R.string.account_edit_server_error_title)
    }

    /**
     * Retry repeats the routing, so the chosen editor is opened again.
     */
    override fun onRetry() {
        onStateInitialized()
    }

    override fun createErrorAction(state: AccountEditState): Function1<ErrorData, Unit> {
        return { _ -> }
    }

    override fun onStateInitialized() {
        when (params.type) {
            // orEmpty gives the editor "" when there is no current user or the field is null.
            AccountEditStandaloneType.NAME -> router.openNameEdit(userRepository.getCurrentUser()?.name.orEmpty())
            // The email editor also gets params.source, the same value later sent with
            // ProfileEmailSubmitted.
            AccountEditStandaloneType.EMAIL -> router.openEmailEdit(
                userRepository.getCurrentUser()?.email.orEmpty(),
                params.source
            )
        }
    }

    override fun onNameEntered(name: String) {
        // The handler covers exceptions thrown inside the block; a non-ok result is handled in the
        // else branch instead.
        launchWork(CoroutineExceptionHandler { _, ex -> ex.showError() }) {
            val result = userRepository.editName(name)
            if (result.isOk()) {
                analytics.track(ClickhouseEvent.ProfileNameSubmitted())
                router.goBack()
            } else {
                // result.error.message goes into a @StringRes parameter, so it is used as a string
                // resource id.
                showErrorTitle(result.error.message)
            }
        }
    }

    override fun onEmailEntered(email: String) {
        launchWork(CoroutineExceptionHandler { _, ex -> ex.showError() }) {
            val result = userRepository.editEmail(email)
            if (result.isOk()) {
                analytics.track(ClickhouseEvent.ProfileEmailSubmitted(params.source))
                // The dialog cannot be cancelled, so the user must press its one action; that
                // action carries the key that onMessage matches.
                val dialog = createDialog {
                    titleRes = R.string.account_edit_dialog_confirm_email_title
                    cancelable = false
                    addResultAction(ACTION_CONFIRM_EMAIL_SUCCESS) {
                        textRes = R.string.account_edit_dialog_confirm_email_button
                    }
                }
                postCommand(dialog)
            } else {
                showErrorTitle(result.error.message)
            }
        }
    }

    /**
     * Only the confirm-email key is acted on; other messages and the DialogResult are ignored.
     */
    override fun onMessage(message: String, result: DialogResult) {
        when {
            message == ACTION_CONFIRM_EMAIL_SUCCESS -> router.goBack()
        }
    }

    /**
     * Wraps the title in AlertData inside an ErrorEffect tagged ShowErrorTitle and posts it as an
     * event.
     */
    private fun showErrorTitle(@StringRes stringRes: Int) {
        postEvent(
            ErrorEffect(
                AlertData(titleRes = stringRes),
                AccountEditAction.ShowErrorTitle
            )
        )
    }

    override fun onBackPressed() {
        router.goBack()
    }

    override fun onViewDetached() {
    }

    override fun createDefaultState(): AccountEditState = AccountEditState()

    companion object {
        private const val SCREEN = "AccountEdit"
        // The dialog action and onMessage both use this key, so the two must stay equal.
        private const val ACTION_CONFIRM_EMAIL_SUCCESS = "action_confirm_email_success"
    }
}
