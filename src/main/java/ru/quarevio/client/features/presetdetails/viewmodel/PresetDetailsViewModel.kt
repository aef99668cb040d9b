/*
 * Drives the preset details screen. When the state is initialized, and again on retry, it fetches
 * the recommendation for presetArgs and publishes its details link and buttons, moving loading
 * from Loading to Idle. Ordering tracks a click, sets loading, creates an order through the
 * repository, tracks the created order and navigates to it. Failures in that flow go to
 * handleError, which resets loading, posts an alert and tracks a failure event. Back and link
 * actions are forwarded to the navigator, and errorTracker returns the router passed in.
 */
package ru.quarevio.client.features.presetdetails.viewmodel

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import ru.quarevio.AlertData
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ErrorData
import ru.quarevio.ErrorState
import ru.quarevio.ProgressState
import ru.quarevio.ErrorTracker
import ru.quarevio.PresetDetailsInteractor
import ru.quarevio.PresetDetailsNavigator
import ru.quarevio.PresetDetailsViewOutput
import ru.quarevio.PresetDetailsViewState
import ru.quarevio.PresetId
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.PaywallType
import ru.quarevio.shared.errortracker.data.ErrorView

class PresetDetailsViewModel(
    val router: ErrorTracker,
    val navigator: PresetDetailsNavigator,
    val presetArgs: PresetId,
    val repository: PresetDetailsInteractor,
    val analytics: AnalyticsTracker
): BaseViewModel<PresetDetailsViewState.Details, PresetDetailsViewState>(),
    PresetDetailsViewOutput{

    override val errorScreenName: String = "PresetDetails"

    /**
     * The screen starts in Loading with no details and no error, so progress shows until firstLoad
     * completes.
     */
    override fun createDefaultState() = PresetDetailsViewState(
        details = null,
        loading = ProgressState.Loading,
        errorData = null
    )

    override fun onStateInitialized() {
        launchWork(block = firstLoad())
    }

    /**
     * Clears the previous error before starting the load again, and passes null as launchWork's
     * handler argument.
     */
    override fun startLoading() {
        setState(requireState().copy(errorData = null))
        launchWork(null, firstLoad())
    }

    // Loads the preset details and shows them once loaded
    private fun firstLoad(): suspend CoroutineScope.() -> Unit = {
        val response = repository.getPresetRecommendation(presetArgs.value)
        setState(
            currentStateOf().copy(
                loading = ProgressState.Idle,
                details = PresetDetailsViewState.Details(
                    link = response.details,
                    actions = response.buttons
                )
            )
        )
    }

    override fun onOrderCreateClicked() {
        analytics.track(
            ClickhouseEvent.PresetOrderClicked(
                "",
                FromSection.RECOMMENDED_ITEMS,
                false
            )
        )

        // This handler routes any exception thrown below, including one from addNewOrderForPreset,
        // into handleError, which is where loading goes back to Idle.
        launchWork(CoroutineExceptionHandler(::handleError)) {
            setState(currentStateOf().copy(loading = ProgressState.Loading))
            val orderId = repository.addNewOrderForPreset(presetArgs.value)

            analytics.track(
                ClickhouseEvent.PresetOrderCreated(
                    orderId.toString(),
                    "",
                    FromSection.RECOMMENDED_ITEMS,
                    false
                )
            )

            // Runs only after the order has been created and its creation tracked.
            navigator.openOrder(orderId)
        }
    }

    private fun handleError(context: CoroutineContext, e: Throwable) {
        setState(currentStateOf().copy(loading = ProgressState.Idle))
        // The throwable is mapped to an error type for a banner view, and ErrorState built from
        // that type supplies the alert's title and message resources.
        val errorType = resolveErrorType(e, ErrorView.BANNER)
        postEvent(
            AlertData(
                titleRes = ErrorState(errorType).title,
                messageRes = ErrorState(errorType).message
            )
        )
        analytics.track(
            ClickhouseEvent.PresetOrderFailed(
                "",
                FromSection.RECOMMENDED_ITEMS,
                false
            )
        )
    }

    override fun openLink(link: String) {
        navigator.openExternalLink(link)
    }

    override fun createErrorAction(state: PresetDetailsViewState): (ErrorData) -> Unit = {}

    override fun onBackPressed() {
        navigator.goBack()
    }

    override val errorTracker: ErrorTracker
        get() = router

    private fun currentStateOf(): PresetDetailsViewState = requireState()
}
