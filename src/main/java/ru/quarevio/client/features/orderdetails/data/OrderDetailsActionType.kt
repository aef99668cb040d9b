/*
 * Lists three order-details action kinds; their declaration order fixes each ordinal.
 */
package ru.quarevio.client.features.orderdetails.data

enum class OrderDetailsActionType {

    CANCEL,
    REPEAT,
    SUPPORT
}
