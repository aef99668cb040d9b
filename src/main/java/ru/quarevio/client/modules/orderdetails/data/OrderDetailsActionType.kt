/*
 * Lists the action kinds for order details: cancel, repeat and support.
 */
package ru.quarevio.client.modules.orderdetails.data

enum class OrderDetailsActionType {
    CANCEL,
    REPEAT,
    SUPPORT
}
