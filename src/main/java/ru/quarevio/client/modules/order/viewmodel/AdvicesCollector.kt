package ru.quarevio.client.modules.order.viewmodel

import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.flow.FlowCollector
import ru.quarevio.AdviceItem
import ru.quarevio.client.R
import ru.quarevio.client.modules.order.view.OrderState
import ru.quarevio.client.repositories.orders.data.OrderActualizeBlock

internal class AdvicesCollector<T>(private val model: OrderViewModel) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        // Any non-null value that is not an OrderActualizeBlock makes this cast throw
        // ClassCastException.
        val source = value as OrderActualizeBlock?
        val hiddenState = OrderState.AdvicesState.HIDDEN
        val state = model.state.payload.advices.state

        // The state is read once, and setState replaces it with this copy plus the new advices.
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
        val list2 = if (source != null && items != null) {
            val destination = ArrayList<AdviceItem>(items.size)

            // A card's position in the list becomes its AdviceItem index.
            for ((index, orderActualizeCard) in items.withIndex()) {
                destination.add(
                    AdviceItem(
                        index,
                        when (orderActualizeCard.cardType.ordinal) {
                            0, 1, 4 -> R.drawable.ds_advice_responses
                            2 -> R.drawable.ds_advice_search_more
                            3 -> R.drawable.ds_advice_rouble
                            5, 6 -> R.drawable.ds_advice_alloc
                            7 -> R.drawable.ds_advice_geo
                            8 -> R.drawable.ds_advice_date
                            9 -> R.drawable.ds_advice_details
                            10 -> null
                            else -> throw NoWhenBranchMatchedException()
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

        val newOrderState = targetState.withAdvices(newState, springAnimation, list2)
        model.state = newOrderState
    }
}
