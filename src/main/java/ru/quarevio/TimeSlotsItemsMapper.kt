package ru.quarevio

import org.joda.time.DateTime
import ru.quarevio.client.features.paywalltimeslots.adapters.screen.items.PaywallTimeSlotsItem
import ru.quarevio.client.repositories.orders.data.preset.PresetPaywallTimeSlot

/** Builds the time slots screen's rows: the days, the chosen day's times, or a loading row. */
interface TimeSlotsItemsMapper {
    fun createItems(
        timeslotsInfo: PresetTimeSlotsInfo,
        dates: List<DateTime>,
        selectedDate: DateTime?,
        slots: List<PresetPaywallTimeSlot>,
        selectedTime: String?,
        isLoading: Boolean,
    ): List<PaywallTimeSlotsItem>
}
