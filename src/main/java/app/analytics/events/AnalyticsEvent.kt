/*
 * Defines a closed set of analytics events. Each one pairs a fixed event name with a lambda that,
 * run with an EventParamsBuilder as receiver, copies the constructor arguments it captured into
 * the builder's fields. Nothing is written until a caller invokes paramsBuilder on a builder, and
 * buildParams then turns those fields into parameters.
 */
package app.analytics.events

sealed class AnalyticsEvent(
    val name: String,
    val paramsBuilder: EventParamsBuilder.() -> Unit
) {
    /**
     * The empty companion object gives extension functions a place to be declared as
     * AnalyticsEvent.Companion members.
     */
    companion object;

    class AppMovedToBackgroundEvent : AnalyticsEvent(
        name = "app_moved_to_background",
        paramsBuilder = {}
    )

    class AppStartEvent(
        fromBackground: Boolean?,
        notificationBadgeCount: Int?,
    ) : AnalyticsEvent(
        name = "app_start",
        paramsBuilder = {
            this.fromBackground = fromBackground
            this.notificationBadgeCount = notificationBadgeCount
        }
    )

    class PushDeliveredEvent(
        text: String?,
        deeplink: String?,
        hsh: String?
    ) : AnalyticsEvent(
        name = "app_push_delivered",
        paramsBuilder = {
            this.text = text
            this.deeplink = deeplink
            this.hsh = hsh
            this.eventKey = hsh
        }
    )

    class PushOpenedEvent(
        text: String?,
        deeplink: String?,
        hsh: String?
    ) : AnalyticsEvent(
        name = "app_push_opened",
        paramsBuilder = {
            this.text = text
            this.deeplink = deeplink
            this.hsh = hsh
        }
    )

    class PushReplySentEvent(
        orderId: String,
    ) : AnalyticsEvent(
        name = "app_push_reply_sent",
        paramsBuilder = {
            this.orderId = orderId
        }
    )

    class PushMarkAsReadClickedEvent(
        orderId: String,
    ) : AnalyticsEvent(
        name = "app_push_mark_as_read_clicked",
        paramsBuilder = {
            this.orderId = orderId
        }
    )

    class PushActionsReceivedEvent(
        hsh: String,
        deeplink: String,
        text: String,
        orderId: String,
    ) : AnalyticsEvent(
        name = "app_push_actions_received",
        paramsBuilder = {
            this.hsh = hsh
            this.deeplink = deeplink
            this.text = text
            this.orderId = orderId
        }
    )

    class PushActionsClickFailEvent(
        message: String,
    ) : AnalyticsEvent(
        name = "app_push_actions_click_fail",
        paramsBuilder = {
            this.errorMessage = message
        }
    )
}
