package ru.quarevio.android.wizard.impl.info.viewmodel

import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler3
import ru.quarevio.InfoArgs
import ru.quarevio.InfoSlideContract
import ru.quarevio.InfoSlideState
import ru.quarevio.LoadingState2
import ru.quarevio.ViewState

internal class InfoSlideViewModel(
    private val repository: InfoArgs,
    private val navigator: ErrorHandler3
) : BaseViewModel(), InfoSlideContract {

    override val errorScreenName: String = "InfoSlide"
    override val errorTracker: ErrorHandler3 = navigator

    override fun onCreated() = Unit

    override fun onStarted() = Unit

    /**
     * Title, subtitle and icon come from repository.type, and the state starts Idle with null in
     * the last slot.
     */
    override fun createDefaultState() = with(repository.type) {
        InfoSlideState(
            InfoSlideState.InfoSlideResources(titleRes, subtitleRes, iconRes),
            LoadingState2.Idle,
            null
        )
    }

    override fun errorData(state: ViewState): (ErrorData) -> Unit {
        // This throws if the state is not InfoSlideState, and the returned handler does nothing.
        state as InfoSlideState
        return { }
    }
}
