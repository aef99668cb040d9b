package ru.quarevio.client.modules.orderdetails.data

/**
 * Lists the button layouts the order details screen can be in.
 */
enum class OrderDetailsButtonsState {
    DEFAULT,
    SUMMARY,
    REPEAT_ORDER
}
