/*
 * Gathers the properties attached to analytics events: flags about the current user, server ids,
 * attribution values from preferences, the page last given to setFromPage, and the notification
 * permission state. Each collectProperties call builds a new map from the current state.
 */
package analytics2

import analytics.HeadersCollector
import util.putIfNotNull
import preferences.CommonPreferences
import user.UserManager
import permissions.SystemNotificationsPermissionProvider
import prefkeys.AnalyticsKeys.CampaignKey
import prefkeys.AnalyticsKeys.CountryKey
import prefkeys.AnalyticsKeys.MediaSourceKey

class UserPropertiesCollector(
    private val userManager: UserManager,
    private val commonPreferences: CommonPreferences,
    private val systemNotificationsPermissionProvider: SystemNotificationsPermissionProvider
) : HeadersCollector {
    /**
     * Keeps the last value passed to setFromPage until it is replaced, and it is read on every
     * collect.
     */
    var fromPage: String? = null
        private set

    override fun setFromPage(fromPage: String?) {
        this.fromPage = fromPage
    }

    override fun collectProperties(): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()

        // With no current user, HasPhoto and EmailConfirmed are left out rather than set to false.
        userManager.currentUser()?.let {
            map["HasPhoto"] = it.hasAvatarLink()
            map["EmailConfirmed"] = it.isEmailConfirmed
        }

        map.putIfNotNull("server_uid", userManager.serverUid())
        map["HasLK"] = userManager.hasLk()

        // Casting with as String? throws if a stored value is non-null but not a String.
        val mediaSource = commonPreferences[MediaSourceKey] as String?
        val campaign = commonPreferences[CampaignKey] as String?
        val country = commonPreferences[CountryKey] as String?
        map.putIfNotNull("MediaSource", mediaSource)
        map.putIfNotNull("Campaign", campaign)
        map.putIfNotNull("ip_implied_user_country_id", country)
        map.putIfNotNull("FromPage", fromPage)
        map["PushSystemAllowed"] = systemNotificationsPermissionProvider.isAllowed

        // Only a positive id is reported: null, 0 or a negative value leaves out the Kk_id key
        // entirely.
        val kkId = userManager.kkId()?.takeIf { it > 0 }
        if (kkId != null) {
            map["Kk_id"] = kkId
        }

        return map
    }
}
