package ru.quarevio

import ru.quarevio.client.objects.ReviewSendLandFromSection

/** Where my orders leads: login, a new order, an order, a repeated order, an order's review. */
interface MyOrdersRouter {
    fun onEmptyButtonClicked()

    fun onCreateOrderClicked()

    fun openNewOrder(orderId: Long)

    fun openOrder(orderId: Long)

    fun openReviewSend(reviewToken: String, from: ReviewSendLandFromSection)
}
