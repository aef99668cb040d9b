/*
 * Turns each order emitted by the observed flow into presenter fields and a rendered content
 * state. It works out whether the order counts as published, then stores visibleInBo,
 * parentOrderId and repeatAllowed on the presenter. It then copies the presenter's previous
 * content state, filling in the title, subtitle, icon and publish info. The new state is stored on
 * the presenter before the view is told about it.
 */
package ru.quarevio.client.features.orderdetails.presentation

import kotlinx.coroutines.flow.FlowCollector
import ru.quarevio.Order
import ru.quarevio.OrderDetailsState
import ru.quarevio.OrderDetailsView
import ru.quarevio.ViewActions
import ru.quarevio.client.R
import ru.quarevio.client.repositories.orders.data.OrderStatus

/**
 * Only Order values may be emitted; the cast in emit throws ClassCastException for any other T.
 */
class OrderCollector<T>(
    private val presenter: OrderDetailsPresenter
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        value as Order
        // A null machinery counts as having no publish status, so info and isPublished both end up
        // empty or false.
        val hasPublishStatus = value.machinery?.hasPublishStatus ?: false
        // The published flag only counts when the order has a publish status
        val visibleInBo = hasPublishStatus && value.machinery?.isPublished == true

        // --- visibleInBo, parentOrderId, repeatAllowed
        value.apply {
            presenter.visibleInBo = visibleInBo
            presenter.parentOrderId = parentOrderId
            presenter.repeatAllowed = repeatAllowed
        }

        // --- render
        val info = when {
            // Without a publish status no info text is shown, whatever the published flag says.
            !hasPublishStatus -> null
            visibleInBo -> R.string.order_details_order_published_description
            else -> R.string.order_details_order_not_published_description
        }
        
        // Copying keeps every field this method does not set; if the presenter holds some other
        // state, the copy starts from defaults.
        val lastState = presenter.state as? OrderDetailsState.ContentState
            ?: OrderDetailsState.ContentState()
        val state = lastState.copy(
            title = value.title,
            subtitle = value.subtitle,
            iconResourceId = when {
                // Branch order decides ties: canceled wins over ProFound, and the paused icon
                // reads the raw isPublished, so an order with isPublished false but no publish
                // status still shows paused.
                value.status.isGroupThree -> R.drawable.ds_order_canceled_15_m
                value.status.isGroupTwo ||
                        value.status == OrderStatus.ProFound ->
                    R.drawable.ds_order_pro_found_new_15_m

                value.machinery?.isPublished == false ->
                    R.drawable.ds_order_paused_15_m

                else -> R.drawable.ds_order_open_15_m
            },
            publishInfo = info,
            isPublished = visibleInBo,
            hasPublishStatus = hasPublishStatus
        )
        presenter.state = state
        ViewActions.withView(presenter.view as OrderDetailsView?) {
            onStateChanged(state)
        }
    }
}
