package ru.quarevio

import kotlinx.parcelize.Parcelize

/** The banned-specialist popup: the specialist's name and photo, why they are gone and what the button does. */
@Parcelize
data class BannedProfileViewState(
    val content: Content,
    override val loadingState: LoadingState,
    override val error: ErrorState?,
) : ViewState<BannedProfileViewState.Content> {
    override val payload: Content get() = content

    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)

    @Parcelize
    data class Content(val name: String, val avatar: String?, val description: String, val actionButtonTitle: String) : ScreenPayload
}
