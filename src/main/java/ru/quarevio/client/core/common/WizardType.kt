/*
 * Lists the three kinds of wizard: cancelling an order, order details and a chat action.
 */
package ru.quarevio.client.core.common

enum class WizardType {
    CANCEL_ORDER,
    ORDER_DETAILS,
    CHAT_ACTION
}
