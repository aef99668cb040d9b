package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem
import ru.quarevio.shared.clickhouse.data.NotificationType

/** A list item whose showing, click and dismissal are tracked as a notification of its type. */
interface AnalyticsNotificationItem : MainListItem {
    fun analyticsType(): NotificationType? = type.analyticsParam

    companion object {
        fun typeOf(item: MainListItem): NotificationType? = item.type.analyticsParam
    }
}
