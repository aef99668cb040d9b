/*
 * Reads buttonLabel from a PaywallTimeSlots.State as a property reference, with one shared
 * instance kept in the companion object.
 */
package ru.quarevio.client.features.paywalltimeslots.view

import kotlin.jvm.internal.PropertyReference1Impl
import ru.quarevio.PaywallTimeSlots

private class ButtonLabelProperty : PropertyReference1Impl(
        PaywallTimeSlots.State::class.java,
        "buttonLabel",
        "getButtonLabel()Ljava/lang/String;"
) {

    /**
     * A receiver that is not a State makes the cast throw.
     */
    override fun get(receiver: Any?) = (receiver as PaywallTimeSlots.State).buttonLabel

    companion object {
        val instance = ButtonLabelProperty()
    }
}
