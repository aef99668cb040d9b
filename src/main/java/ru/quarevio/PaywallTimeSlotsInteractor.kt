package ru.quarevio

import ru.quarevio.client.repositories.orders.data.preset.PresetPaywallTimeSlot

/** The order's preset, its free times on a day ("yyyy-MM-dd") and the preset order for a chosen time. */
interface PaywallTimeSlotsInteractor {
    suspend fun loadPreset(orderId: Long): OrderDetails2?

    suspend fun sendPresetOrder(orderId: Long, presetId: String, date: String, time: String): OrderLocation

    suspend fun loadTimeSlots(orderId: Long, date: String): List<PresetPaywallTimeSlot>
}
