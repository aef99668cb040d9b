/*
 * Suspends while collecting the navigator's force-logout flow, passing each value to a
 * ForceLogoutCollector bound to this activity.
 */
package ru.quarevio.client.modules.activities

internal suspend fun AppActivity.subscribeOnForceLogout() {
    appNavigator!!.forceLogout().collect(ForceLogoutCollector(this))
}
