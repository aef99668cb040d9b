/*
 * Copies fromBackground and notificationBadgeCount onto the given ClickhouseEventParams. Both are
 * nullable, so a missing value sets the receiver's field to null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class AppStartParams(
    val fromBackground: Boolean?,
    val notificationBadgeCount: Int?
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.fromBackground = fromBackground
        params.notificationBadgeCount = notificationBadgeCount
    }
}
