package ru.quarevio.client.repositories.orders.data.details

import kotlinx.serialization.Serializable

//Элемент блока деталей заказа
@Serializable
class OrderDetailDefaultBlockItem(
    val value: String,//Основной текст блока в конкретном элементе.
    val title: String?,//Подзаголовок в блоке
    val comment: String?
)
