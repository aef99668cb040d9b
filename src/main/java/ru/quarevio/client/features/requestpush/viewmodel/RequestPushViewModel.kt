/*
 * Links the request-push screen to its router: back presses and retries go straight to the router.
 * State starts as a default RequestPushState, and the initialization, stop and error hooks do
 * nothing.
 */
package ru.quarevio.client.features.requestpush.viewmodel

import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.RequestPushRouter
import ru.quarevio.RequestPushState
import ru.quarevio.RequestPushViewOutput
import ru.quarevio.ViewState
import ru.quarevio.client.core.mvvm.BaseViewModel

class RequestPushViewModel(
    private val router: RequestPushRouter,
    override val errorTracker: ErrorTracker
) : RequestPushViewOutput, BaseViewModel<RequestPushState.Push, RequestPushState>() {

    override val errorScreenName = "RequestPush"

    override fun createDefaultState() = RequestPushState()
    override fun onStateInitialized() {
    }

    /**
     * The returned error action ignores its ErrorData, so errors trigger nothing here.
     */
    override fun createErrorAction(state: RequestPushState): (ErrorData) -> Unit {
        return { }
    }

    override fun onBackPressed() {
        router.goBack()
    }

    override fun onRetry() {
        router.retry()
    }

    override fun onViewStopped() {
    }
}
