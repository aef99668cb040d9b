/*
 * Defines analytics events as a name plus key-value params; AppStartEvent fixes the name
 * "AppStart" and maps its three arguments to keys.
 */
package analytics

sealed class AnalyticsEvent(
    val name: String,
    vararg val params: Pair<String, Any?>
) {

    class AppStartEvent(
        badgeNumber: Int?,
        firstStart: Boolean,
        fromInstantApp: Boolean
    ) : AnalyticsEvent("AppStart", "NotificationsSystemBadgeNumber" to badgeNumber, "FirstStart" to firstStart, "FromInstantApp" to fromInstantApp)
}
