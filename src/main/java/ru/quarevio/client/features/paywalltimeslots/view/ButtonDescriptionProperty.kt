/*
 * Reads buttonDescription from a PaywallTimeSlots.State as a property reference, so the getter can
 * be passed around; the companion keeps one shared instance.
 */
package ru.quarevio.client.features.paywalltimeslots.view

import kotlin.jvm.internal.PropertyReference1Impl
import ru.quarevio.PaywallTimeSlots

private class ButtonDescriptionProperty : PropertyReference1Impl(
        PaywallTimeSlots.State::class.java,
        "buttonDescription",
        "getButtonDescription()Ljava/lang/String;"
) {

    /**
     * The receiver must be a State, or the cast throws.
     */
    override fun get(receiver: Any?) = (receiver as PaywallTimeSlots.State).buttonDescription

    companion object {
        val instance = ButtonDescriptionProperty()
    }
}
