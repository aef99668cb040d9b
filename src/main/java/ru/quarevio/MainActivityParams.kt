package ru.quarevio

import ru.quarevio.client.repositories.orders.data.ProfileOrderInfo
import ru.quarevio.shared.clickhouse.data.FromSection

/** How the app's main screen opens: for an order from a specialist's profile, and from where. */
data class MainActivityParams(val profileOrderInfo: ProfileOrderInfo?, val openingSource: FromSection?)
