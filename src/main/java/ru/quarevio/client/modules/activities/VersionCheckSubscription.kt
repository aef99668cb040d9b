/*
 * Suspends while collecting eventTracker's version-info flow, passing each emission to a
 * VersionCheckCollector for this activity.
 */
package ru.quarevio.client.modules.activities

internal suspend fun AppActivity.subscribeOnVersionCheck() {
    eventTracker!!.versionInfoFlow().collect(VersionCheckCollector(this))
}
