/*
 * Turns the time slots state into rows: an optional subtitle, the dates row every time, then a
 * loading row, the chosen day's times, or nothing. listOfNotNull drops the absent entries, so the
 * result has two to three items.
 */
package ru.quarevio.client.features.paywalltimeslots.adapters.screen

import org.joda.time.DateTime
import ru.quarevio.PresetTimeSlotsInfo
import ru.quarevio.TimeSlotsItemsMapper
import ru.quarevio.client.features.paywalltimeslots.adapters.screen.items.PaywallTimeSlotsDatesItem
import ru.quarevio.client.features.paywalltimeslots.adapters.screen.items.PaywallTimeSlotsItem
import ru.quarevio.client.features.paywalltimeslots.adapters.screen.items.PaywallTimeSlotsLoadingItem
import ru.quarevio.client.features.paywalltimeslots.adapters.screen.items.PaywallTimeSlotsSubtitleItem
import ru.quarevio.client.features.paywalltimeslots.adapters.screen.items.PaywallTimeSlotsTimesItem
import ru.quarevio.client.repositories.orders.data.preset.PresetPaywallTimeSlot

/** The preset's note, the days, then the chosen day's times, or a loading row while they come. */
class TimeSlotsItemsMapperImpl : TimeSlotsItemsMapper {
    override fun createItems(
        timeslotsInfo: PresetTimeSlotsInfo,
        dates: List<DateTime>,
        selectedDate: DateTime?,
        slots: List<PresetPaywallTimeSlot>,
        selectedTime: String?,
        isLoading: Boolean,
    ): List<PaywallTimeSlotsItem> = listOfNotNull(
        timeslotsInfo.subtitle?.let(::PaywallTimeSlotsSubtitleItem),
        PaywallTimeSlotsDatesItem(dates, selectedDate),
        when {
            // Loading wins over a chosen day: with isLoading true and a date selected the rows are
            // [subtitle?, dates, loading].
            isLoading -> PaywallTimeSlotsLoadingItem
            // Only each slot's time string is kept; with no date chosen and no loading, the list
            // ends after the dates row.
            selectedDate != null -> PaywallTimeSlotsTimesItem(slots.map { it.time }, selectedTime)
            else -> null
        },
    )
}
