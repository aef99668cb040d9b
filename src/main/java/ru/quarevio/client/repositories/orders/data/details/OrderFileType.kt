/*
 * Ties each order file kind to its API string, with serialization handed to
 * OrderFileTypeSerializer.
 */
package ru.quarevio.client.repositories.orders.data.details

import kotlinx.serialization.Serializable
import ru.quarevio.OrderFileTypeSerializer

/**
 * Тип файла заказа. Неизвестное значение API считается документом.
 */
@Serializable(with = OrderFileTypeSerializer::class)
enum class OrderFileType(val apiValue: String) {
    DOCUMENT("Document"),
    PHOTO("Image");

    companion object {
        /**
         * The match is exact and case-sensitive: for example, "image" matches nothing and yields
         * DOCUMENT.
         */
        fun fromApiValue(s: String): OrderFileType = values().firstOrNull { it.apiValue == s } ?: DOCUMENT
    }
}
