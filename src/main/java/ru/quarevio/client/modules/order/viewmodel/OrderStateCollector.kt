/*
 * Turns every emitted order, null included, into new view-model state. It builds a screen from the
 * order and the params' source type, then applies the order together with that screen.
 */
package ru.quarevio.client.modules.order.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import ru.quarevio.Order

class OrderStateCollector(
    private val model: OrderViewModel
) : FlowCollector<Order?> {
    override suspend fun emit(value: Order?) {
        // Both buildScreen and applyOrderInput read model.state before setState runs, so each
        // emission builds on the state left by the previous one.
        model.setState(
            state = model.state.applyOrderInput(
                order = value,
                orderScreen = model.state.buildScreen(
                    order = value,
                    sourceType = model.params.sourceType,
                    false,
                    null
                )
            )
        )
    }
}
