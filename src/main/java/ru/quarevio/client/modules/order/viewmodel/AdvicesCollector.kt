/*
 * Turns each value from a flow of order actualize blocks into advice state on the OrderViewModel.
 * It picks the advices visibility, maps every card to an AdviceItem with an icon chosen by card
 * type, and writes the result back through model.state. Each emission reads the current state
 * first, so a non-hidden visibility already present survives later emissions.
 */
package ru.quarevio.client.modules.order.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import ru.quarevio.AdviceItem
import ru.quarevio.client.R
import ru.quarevio.client.modules.order.view.OrderState
import ru.quarevio.client.repositories.orders.data.OrderActualizeBlock
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType

internal class AdvicesCollector<T>(private val model: OrderViewModel) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        // The cast throws if T is anything other than OrderActualizeBlock; a null value is allowed
        // and hides the advices.
        val source = value as OrderActualizeBlock?
        val hiddenState = OrderState.AdvicesState.HIDDEN
        val state = model.state.payload.advices.state

        val targetState = model.state

        // A state already chosen by the user is kept; otherwise it follows the block's open flag
        val newState: OrderState.AdvicesState = if (source != null && source.cards.isNotEmpty()) {
            if (state != OrderState.AdvicesState.HIDDEN) {
                state
            } else if (source.isOpen) {
                OrderState.AdvicesState.EXPANDED
            } else {
                OrderState.AdvicesState.COLLAPSED
            }
        } else hiddenState

        val springAnimation = source?.shouldShowSpringAnimation
        val items = source?.cards
        // A block with no cards still yields an empty list here, not null, alongside the HIDDEN
        // state.
        val list2 = if (source != null && items != null) {
            val destination = ArrayList<AdviceItem>(items.size)

            for ((index, orderActualizeCard) in items.withIndex()) {
                // Index is the card's position in the block, UNKNOWN cards get a null icon, and
                // every item starts with false.
                destination.add(
                    AdviceItem(
                        index,
                        when (orderActualizeCard.cardType) {
                            OrderActualizeCardType.RESPONSES_NOT_MATCH, OrderActualizeCardType.NEED_NEW_RESPONSES, OrderActualizeCardType.ONLINE_FORMAT -> R.drawable.ds_advice_responses
                            OrderActualizeCardType.STILL_NEED_SPEC -> R.drawable.ds_advice_search_more
                            OrderActualizeCardType.MORE_BUDGET -> R.drawable.ds_advice_rouble
                            OrderActualizeCardType.AT_SPEC_PLACE, OrderActualizeCardType.AT_CLIENT_PLACE -> R.drawable.ds_advice_alloc
                            OrderActualizeCardType.MORE_GEO -> R.drawable.ds_advice_geo
                            OrderActualizeCardType.MORE_DATES -> R.drawable.ds_advice_date
                            OrderActualizeCardType.MORE_DETAILS -> R.drawable.ds_advice_details
                            OrderActualizeCardType.UNKNOWN -> null
                        },
                        orderActualizeCard.cardTitle,
                        orderActualizeCard.cardText,
                        orderActualizeCard.buttonText,
                        false,
                    )
                )
            }
            destination
        } else null

        // The spring flag and the list are both null when the block is null.
        val newOrderState = targetState.withAdvices(newState, springAnimation, list2)
        model.state = newOrderState
    }
}
