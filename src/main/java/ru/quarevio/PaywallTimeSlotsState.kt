/*
 * Keeps the time slots screen's state as one parcelable value. content is what the screen draws,
 * and the order, days, chosen day and time and loaded slots are kept beside it.
 */
package ru.quarevio

import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime
import ru.quarevio.client.features.paywalltimeslots.adapters.screen.items.PaywallTimeSlotsItem
import ru.quarevio.client.repositories.orders.data.preset.PresetPaywallTimeSlot

/** The preset time slots screen: its rows, the order's preset, the days and the chosen day and time. */
@Parcelize
data class PaywallTimeSlotsState(
    val content: Content? = null,
    val order: OrderDetails2? = null,
    val dates: List<DateTime> = emptyList(),
    val selectedDate: DateTime? = null,
    val selectedTime: String? = null,
    val slots: List<PresetPaywallTimeSlot> = emptyList(),
    override val loadingState: LoadingState = LoadingState.None,
    override val error: ErrorState? = null,
) : ViewState<PaywallTimeSlotsState.Content> {

    /**
     * content is null until it is built, so the payload is null too.
     */
    override val payload: Content? get() = content

    override fun withErrorState(errorState: ErrorState?): PaywallTimeSlotsState = copy(error = errorState)

    /**
     * Does the same as withErrorState: it replaces only error and keeps every other field.
     */
    fun withError(error: ErrorState?): PaywallTimeSlotsState = copy(error = error)

    @Parcelize
    data class Content(
        val title: String?,
        val items: List<PaywallTimeSlotsItem>,
        val subtitle: String?,
        val footer: String?,
        val isBuyEnabled: Boolean,
        val isTimeSelected: Boolean,
    ) : ScreenPayload
}
