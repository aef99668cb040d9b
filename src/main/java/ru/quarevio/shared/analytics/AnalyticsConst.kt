/*
 * Maps each kind of new-version update to the string value used as its analytics label.
 */
package ru.quarevio.shared.analytics

object AnalyticsConst {

    enum class ActionNewVersionUpdateType(val value: String) {
        SKIPPABLE_UPDATE("SkippableUpdate"),
        FORCE_WEB_ONLY("ForceWebOnly"),
        FORCE_UPDATE("ForceUpdate"),
        FORCE_UPDATE_AND_WEB("ForceUpdateAndWeb")
    }
}
