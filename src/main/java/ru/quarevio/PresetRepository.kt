package ru.quarevio

/** The preset info page's data and the preset order made from it. */
interface PresetRepository {
    suspend fun loadDetails(presetId: Long): PaywallDetails

    suspend fun isOrderAllowed(): Boolean

    suspend fun createOrder(presetId: Long, orderId: String?): PresetPurchase
}
