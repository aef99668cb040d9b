package ru.quarevio

import kotlinx.parcelize.Parcelize

/** The push-permission request screen's state: nothing of its own besides the loading and the error. */
@Parcelize
data class RequestPushState(
    override val loadingState: LoadingState = LoadingState.None,
    override val error: ErrorState? = null,
) : ViewState<RequestPushState.Push> {
    override val payload: Push? get() = null

    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)

    @Parcelize
    object Push : ScreenPayload
}
