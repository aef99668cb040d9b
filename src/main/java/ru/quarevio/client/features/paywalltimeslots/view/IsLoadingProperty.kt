/*
 * Reads the isLoading flag of a PaywallTimeSlots.State as a property reference, shared through the
 * single instance in the companion.
 */
package ru.quarevio.client.features.paywalltimeslots.view

import kotlin.jvm.internal.PropertyReference1Impl
import ru.quarevio.PaywallTimeSlots

private class IsLoadingProperty : PropertyReference1Impl(
        PaywallTimeSlots.State::class.java,
        "isLoading",
        "isLoading()Z"
) {

    override fun get(receiver: Any?) = (receiver as PaywallTimeSlots.State).isLoading

    companion object {
        val instance = IsLoadingProperty()
    }
}
