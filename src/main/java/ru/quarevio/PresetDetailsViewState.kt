/*
 * Exposes the recommended preset screen through the generic ViewState contract. The payload is the
 * details, the progress flag maps to the shared loading state, and error changes go through copy
 * so the other fields are kept.
 */
package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationFooterAction

/** The recommended preset screen: its page and footer actions, loading, and the full-screen error. */
@Parcelize
data class PresetDetailsViewState(
    val details: Details?,
    val loading: ProgressState,
    val errorData: ErrorState?,
) : ViewState<PresetDetailsViewState.Details> {

    override val payload: Details? get() = details
    /**
     * Only ProgressState.Loading counts as loading; any other value reads as None.
     */
    override val loadingState: LoadingState
        get() = if (loading == ProgressState.Loading) LoadingState.Loading else LoadingState.None
    override val error: ErrorState? get() = errorData

    /**
     * copy keeps details and loading, so showing or clearing an error leaves the page in place.
     */
    override fun withErrorState(errorState: ErrorState?): PresetDetailsViewState = copy(errorData = errorState)

    @Parcelize
    data class Details(val link: String, val actions: List<PresetRecommendationFooterAction>) : ScreenPayload
}
