package ru.quarevio

/** One answer of the order's details; a tap on an editable one opens its block in the wizard. */
data class OrderDetailItem(
    val blockId: Int,
    val title: String?,
    val value: String?,
    val isEditable: Boolean,
    val isNested: Boolean,
) : OrderDetailsListItem
