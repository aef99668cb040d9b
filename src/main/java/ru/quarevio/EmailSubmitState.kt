package ru.quarevio

import kotlinx.parcelize.Parcelize

/** The "e-mail sent" screen: the address the link went to and the line that names it. */
@Parcelize
data class EmailSubmitState(
    val email: String? = null,
    val subtitle: Subtitle? = null,
    override val loadingState: LoadingState = LoadingState.None,
    override val error: ErrorState? = null,
) : ViewState<EmailSubmitState.Subtitle> {

    override val payload: Subtitle? get() = subtitle

    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)

    @Parcelize
    data class Subtitle(val subtitle: String) : ScreenPayload
}
