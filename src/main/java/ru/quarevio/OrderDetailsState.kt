package ru.quarevio

/** What the order details screen's toolbar shows: the draft's summary, or the order with its responses switch. */
sealed class OrderDetailsState {
    object Summary : OrderDetailsState()

    abstract class ContentState : OrderDetailsState() {
        abstract val title: String?
        abstract val status: String?
        abstract val statusIcon: Int?
        abstract val description: String?
        abstract val isResponsesActionVisible: Boolean
        abstract val isResponsesEnabled: Boolean

        /** Whether the responses switch is busy. */
        abstract val responsesActionState: Boolean
    }

    data class Details(
        override val title: String?,
        override val status: String?,
        override val statusIcon: Int?,
        override val description: String?,
        override val isResponsesActionVisible: Boolean,
        override val isResponsesEnabled: Boolean,
        val isVisibilityChanging: Boolean,
    ) : ContentState() {
        override val responsesActionState: Boolean get() = isVisibilityChanging
    }
}
