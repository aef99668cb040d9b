/*
 * Drives the onboarding push-permission screen. A button click asks the repository for the
 * permission in viewModelScope; on a true or false answer it logs analytics and moves on through
 * the navigator. Opening the screen logs a page-shown event. Errors go to the injected
 * ErrorHandler under the screen name "permissions", and the error action does nothing.
 */
package ru.quarevio.features.permissions.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.PermissionsActions
import ru.quarevio.PermissionsNavigator
import ru.quarevio.PermissionsRepository
import ru.quarevio.PermissionsViewState
import ru.quarevio.ViewState
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

class PermissionsViewModel(
    private val repository: PermissionsRepository,
    private val navigator: PermissionsNavigator,
    private val analytics: AnalyticsTracker,
    private val errorState: ErrorHandler
) : BaseViewModel<ViewState>(),
    PermissionsActions {

    override fun getErrorTracker(): ErrorHandler = errorState

    override fun getErrorScreenName(): String = "permissions"

    override fun createDefaultState(): ViewState = PermissionsViewState()

    /**
     * The cast throws ClassCastException if the state is not a PermissionsViewState, and the
     * returned lambda ignores the ErrorData it gets.
     */
    override fun createErrorAction(state: ViewState): (ErrorData) -> Unit {
        state as PermissionsViewState
        return {

        }
    }

    override fun onScreenLeft() {
    }

    override fun onPermissionButtonClicked() {
        viewModelScope.launch {
            val isGranted = repository.requestPermission()
            // The result is nullable: true saves the requested flag, logs the system-allowed event
            // from ONBOARDING and onboarding completion, then navigates; false only logs
            // completion and navigates; null does nothing, so the user stays on the screen.
            if (isGranted == true) {
                repository.savePermissionRequested()
                analytics.track(
                    ClickhouseEvent.PushPermissionSystemAllowedAfterRequesting(
                        FromSection.ONBOARDING
                    )
                )
                analytics.track(ClickhouseEvent.OnboardingCompleted())
                navigator.navigateNext()
            } else if (isGranted == false) {
                analytics.track(ClickhouseEvent.OnboardingCompleted())
                navigator.navigateNext()
            }
        }
    }

    /**
     * Sends the page-shown event each time the state is initialized.
     */
    override fun onStateInitialized() {
        analytics.track(ClickhouseEvent.PageOnboardingShown())
    }
}
