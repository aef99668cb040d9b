package ru.quarevio.client.features.summaryedit.domain

import kotlinx.serialization.builtins.serializer
import ru.quarevio.SettingsKey
import ru.quarevio.SettingsStore
import ru.quarevio.SummaryRepository

/** Keeps the address of each order's first step among the app's settings, under the order's id. */
class SummaryRepositoryImpl(private val settings: SettingsStore) : SummaryRepository {
    override fun saveAddress(orderId: Int, address: String) {
        settings[addressKey(orderId)] = address
    }

    private fun addressKey(orderId: Int) = SettingsKey("order_address_$orderId", String.serializer())
}
