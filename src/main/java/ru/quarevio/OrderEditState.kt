package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The order edit screen: loading until the wizard's start bundle is known, then the wizard. */
@Parcelize
data class OrderEditState(
    val screen: Screen = Loading,
    val loading: LoadingState = LoadingState.None,
    override val error: ErrorState? = null,
) : ViewState<OrderEditState.Screen> {

    override val payload: Screen get() = screen
    override val loadingState: LoadingState get() = loading

    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)

    sealed interface Screen : ScreenPayload

    @Parcelize
    object Loading : Screen

    @Parcelize
    data class Loaded(val wizardStartBundle: OrderEditWizardStartBundle) : Screen
}
