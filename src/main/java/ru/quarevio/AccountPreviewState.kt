/*
 * Immutable preview state: the ViewState accessors read straight from data and loading, and
 * withErrorState changes only the error through copy, leaving payload and loading state as they
 * were.
 */
package ru.quarevio

import kotlinx.parcelize.Parcelize

/** The client's micro-profile preview: name, avatar and the year of registration. */
@Parcelize
data class AccountPreviewState(
    val data: AccountPreviewData,
    val loading: LoadingState = LoadingState.None,
    override val error: ErrorState? = null,
) : ViewState<AccountPreviewState.AccountPreviewData> {

    override val payload: AccountPreviewData get() = data
    override val loadingState: LoadingState get() = loading

    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)

    @Parcelize
    data class AccountPreviewData(
        val name: String,
        val avatarLink: String,
        val registrationYear: String,
    ) : ScreenPayload
}
