/*
 * Reads appInfoItems from an AppInfoState through a property-reference object, so callers can
 * select that field by reference.
 */
package ru.quarevio.client.modules.appinfo.view

import kotlin.jvm.internal.PropertyReference1Impl
import ru.quarevio.AppInfoContract.AppInfoState

@Suppress("RedundantVisibilityModifier", "NOTHING_TO_INLINE")
internal class AppInfoItemsGetter : PropertyReference1Impl(AppInfoState::class, "appInfoItems", "getAppInfoItems()Ljava/util/List;") {

    override fun get(receiver: Any?): Any? {
        // Casts the receiver; a receiver that is not an AppInfoState throws ClassCastException.
        return (receiver as AppInfoState).appInfoItems
    }

    companion object {
        val instance = AppInfoItemsGetter()
    }

}
