package ru.quarevio

import kotlinx.parcelize.Parcelize

/** A screen's state with nothing of its own: only errors, shown as dialogs, and the loading overlay. */
@Parcelize
data class ErrorDialogState(
    override val loadingState: LoadingState = LoadingState.None,
    override val error: ErrorState? = null,
) : ViewState<ErrorDialogState.Empty> {
    override val payload: Empty? get() = null

    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)

    @Parcelize
    object Empty : ScreenPayload
}
