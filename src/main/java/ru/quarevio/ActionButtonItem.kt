package ru.quarevio

import ru.quarevio.client.features.orderdetails.data.OrderDetailsActionType

/** A button row under the order's details: cancel, repeat or support. */
data class ActionButtonItem(val title: String, val type: OrderDetailsActionType) : OrderDetailsListItem
