package ru.quarevio

import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * The summary before publishing: its rows, the draft it publishes with the comment and the item chosen, the files
 * to upload once the order exists, and [isLoading], the guard that drops a load while one runs.
 */
@Parcelize
data class SummaryScreenState(
    val summary: SummaryState,
    val loading: LoadingState,
    override val error: ErrorState?,
    val draftId: String,
    val comment: String?,
    val selectedItemId: Int?,
    val selectedItemName: String?,
    val files: @RawValue List<FileItem>,
    val isDetailsShown: Boolean,
    val isOptionsShown: Boolean,
    val isLoading: Boolean,
    val eventContext: @RawValue EventContext?,
) : ViewState<SummaryScreenState.SummaryState> {

    override val payload: SummaryState get() = summary
    override val loadingState: LoadingState get() = loading

    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState, loading = LoadingState.None, isLoading = false)

    @Parcelize
    data class SummaryState(
        val items: @RawValue List<SummaryItem> = emptyList(),
        val isReady: Boolean = false,
        val isPublishing: Boolean = false,
    ) : ScreenPayload
}
