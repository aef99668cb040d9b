package ru.quarevio

/** Where the create-order screen goes: the specialists, the created order, its dialogs, back. */
interface NavigationRouter {
    fun openSpecialists(serviceId: Int?, projectId: String?, sessionId: String, accountId: String?, isLoading: Boolean)

    fun openOrder(orderId: Long)

    fun openOrderModeration(orderId: Long)

    fun showDuplicateOrderDialog(onOpenExisting: () -> Unit, onCancel: () -> Unit)

    fun showDeleteOrderDialog(slidesCount: Int, onConfirm: () -> Unit)

    fun goToAllFields()

    fun close()
}
