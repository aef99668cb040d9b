package ru.quarevio

import java.text.Normalizer
import java.util.Locale
import org.json.JSONObject
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** Reads an order of the main screen's orders block. */
class OrderParser {
    fun parse(json: JSONObject): Order = Order(
        id = json.getString("_id"),
        status = OrderStatus.fromCode(json.optStringOrNull("status")),
        description = json.optStringOrNull("description"),
        reviewToken = json.optStringOrNull("reviewToken"),
    )
}
