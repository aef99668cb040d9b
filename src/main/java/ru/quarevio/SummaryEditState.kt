package ru.quarevio

import kotlinx.parcelize.Parcelize

/** One summary slide being edited in the wizard, with the order's address, id and city as the wizard changes them. */
@Parcelize
data class SummaryEditState(
    val header: Header,
    val loading: LoadingState,
    override val error: ErrorState?,
    val address: String,
    val orderId: Int?,
    val title: String,
    val suggestErrorTracking: Boolean,
    val profiXFlagRemoved: Boolean,
    val cityId: String? = null,
) : ViewState<SummaryEditState.Header> {

    override val payload: Header get() = header
    override val loadingState: LoadingState get() = loading

    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)

    @Parcelize
    data class Header(
        val slideId: Int,
        val slideNumber: Int,
        val slideTitle: String,
        val isAnswered: Boolean,
    ) : ScreenPayload
}
