package ru.quarevio.android.wizard.impl.info.viewmodel

import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.InfoArgs
import ru.quarevio.InfoSlideContract
import ru.quarevio.InfoSlideState
import ru.quarevio.LoadingState

internal class InfoSlideViewModel(
    private val repository: InfoArgs,
    private val navigator: ErrorTracker
) : BaseViewModel<InfoSlideState.InfoSlideResources, InfoSlideState>(), InfoSlideContract {

    override val errorScreenName: String = "InfoSlide"
    override val errorTracker: ErrorTracker = navigator

    override fun onStateInitialized() = Unit

    // The slide loads nothing, so there is nothing to retry.
    override fun onRetry() = Unit

    /**
     * Title, subtitle and icon come from repository.type, and the state starts with no overlay and null in
     * the last slot.
     */
    override fun createDefaultState() = with(repository.type) {
        InfoSlideState(
            InfoSlideState.InfoSlideResources(titleRes, subtitleRes, iconRes),
            LoadingState.None,
            null
        )
    }

    override fun createErrorAction(state: InfoSlideState): (ErrorData) -> Unit {
        // The returned handler does nothing.
        return { }
    }
}
