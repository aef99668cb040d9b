/*
 * Reads the items list of a PaywallTimeSlots.State as a property reference, kept as one shared
 * instance in the companion object.
 */
package ru.quarevio.client.features.paywalltimeslots.view

import kotlin.jvm.internal.PropertyReference1Impl
import ru.quarevio.PaywallTimeSlots

private class ItemsProperty : PropertyReference1Impl(
        PaywallTimeSlots.State::class.java,
        "items",
        "getItems()Ljava/util/List;"
) {

    override fun get(receiver: Any?) = (receiver as PaywallTimeSlots.State).items

    companion object {
        val instance = ItemsProperty()
    }
}
