package ru.quarevio.client.wizard

/**
 * Тип визарда
 */
enum class WizardType {
    /**
     * Визард отмены заказа
     */
    CANCEL_ORDER,

    /**
     * Визард при детализации заказа
     */
    ORDER_DETAILS,

    /**
     * Визард в чате
     */
    CHAT_ACTION
}
