/*
 * Three button states for order details; DEFAULT comes first, so its ordinal is zero.
 */
package ru.quarevio.client.features.orderdetails.data

enum class OrderDetailsButtonsState {

    DEFAULT,
    SUMMARY,
    REPEAT_ORDER
}
