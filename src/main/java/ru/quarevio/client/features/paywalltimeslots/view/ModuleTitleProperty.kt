/*
 * Reads moduleTitle from a PaywallTimeSlots.State as a property reference; get casts its receiver
 * to State, so other receivers throw.
 */
package ru.quarevio.client.features.paywalltimeslots.view

import kotlin.jvm.internal.PropertyReference1Impl
import ru.quarevio.PaywallTimeSlots

private class ModuleTitleProperty : PropertyReference1Impl(
        PaywallTimeSlots.State::class.java,
        "moduleTitle",
        "getModuleTitle()Ljava/lang/String;"
) {

    override fun get(receiver: Any?) = (receiver as PaywallTimeSlots.State).moduleTitle

    companion object {
        val instance = ModuleTitleProperty()
    }
}
