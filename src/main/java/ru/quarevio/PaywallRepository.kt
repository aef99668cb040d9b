package ru.quarevio

/** What the preset paywall reads and orders: the order's preset, the paywall flags and the preset order. */
interface PaywallRepository {
    suspend fun isV2PresetEnabled(): Boolean

    suspend fun isPresetAvailable(): Boolean

    /** The order's preset details, or null when the order is not known. */
    suspend fun getOrderDetails(orderId: Long): OrderDetails?

    suspend fun isSkipAvailable(): Boolean

    /** Orders the preset for the order; the answer tells whether it was paid. */
    suspend fun createPresetOrder(channelId: Long, presetId: String): OrderLocation
}
