package ru.quarevio

/** The answers of one block shown together. */
data class OrderDetailsGroupItem(
    val blockId: Int,
    val items: List<OrderDetailItem>,
    val isEditable: Boolean,
) : OrderDetailsListItem
