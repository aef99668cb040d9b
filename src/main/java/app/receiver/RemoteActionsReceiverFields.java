/*
 * Static setters that write dependencies straight into fields of a RemoteActionsReceiver. Each
 * setter assigns one field with no null check. The method names do not match the field names, so
 * check which field each one sets.
 */
package app.receiver;

import analytics.AnalyticsEventListener;

import ru.quarevio.client.receiver.RemoteActionsReceiver;
import ru.quarevio.client.service.NotificationHelper;
import ru.quarevio.shared.clickhouse.ClickhouseTracker;

public abstract class RemoteActionsReceiverFields {

    /**
     * Sets the eventListener field.
     */
    public static void setActions(RemoteActionsReceiver remoteActionsReceiver, AnalyticsEventListener eventListener) {
        remoteActionsReceiver.eventListener = eventListener;
    }

    /**
     * Sets the clickhouseTracker field.
     */
    public static void setAnalytics(RemoteActionsReceiver remoteActionsReceiver, ClickhouseTracker clickhouseTracker) {
        remoteActionsReceiver.clickhouseTracker = clickhouseTracker;
    }

    /**
     * Sets the notificationCenter field.
     */
    public static void setService(RemoteActionsReceiver remoteActionsReceiver, NotificationHelper notificationCenter) {
        remoteActionsReceiver.notificationCenter = notificationCenter;
    }
}
