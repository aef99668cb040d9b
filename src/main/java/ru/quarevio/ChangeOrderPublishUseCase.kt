package ru.quarevio

/** Publishes an order to specialists or withdraws it. */
interface ChangeOrderPublishUseCase {
    val eventFlow: kotlinx.coroutines.flow.Flow<ChangeEvent>
    suspend fun publishOrder(orderId: Long)
    fun changeOrderPublishState(orderId: Long, newPublishState: Boolean)
}
