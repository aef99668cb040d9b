/*
 * Reads the isButtonEnabled flag of a PaywallTimeSlots.State as a property reference; the
 * signature string uses the is-prefixed Boolean getter name.
 */
package ru.quarevio.client.features.paywalltimeslots.view

import kotlin.jvm.internal.PropertyReference1Impl
import ru.quarevio.PaywallTimeSlots

private class IsButtonEnabledProperty : PropertyReference1Impl(
        PaywallTimeSlots.State::class.java,
        "isButtonEnabled",
        "isButtonEnabled()Z"
) {

    override fun get(receiver: Any?) = (receiver as PaywallTimeSlots.State).isButtonEnabled

    companion object {
        val instance = IsButtonEnabledProperty()
    }
}
