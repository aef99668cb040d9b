/*
 * Parcelable state of the about screen, where payload simply returns info.
 */
package ru.quarevio

import kotlinx.parcelize.Parcelize

/** The about screen's state: the version line once built. */
@Parcelize
data class AboutAppState(
    val info: Info? = null,
    override val loadingState: LoadingState = LoadingState.None,
    override val error: ErrorState? = null,
) : ViewState<AboutAppState.Info> {
    override val payload: Info? get() = info

    /**
     * Returns a copy in which only the error is replaced.
     */
    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)

    @Parcelize
    data class Info(val appVersion: String) : ScreenPayload
}
