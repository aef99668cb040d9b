package ru.quarevio

import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.shared.clickhouse.data.FromSection

/**
 * A profile's analytics: the section and listing it is opened from, or, as the listing looks it
 * up, the profile with its 1-based position in the listing.
 */
class ProfileAnalyticsData(
    val fromSection: FromSection?,
    val categoryChainId: String?,
    val analyticsBundle: ListingBundle?,
) {
    private var found: Profile? = null

    val profile: Profile get() = checkNotNull(found) { "No profile in the listing's analytics data" }

    var analyticsPosition: Int = 0
        private set

    val position: Int get() = analyticsPosition

    constructor(profile: Profile, analyticsPosition: Int) : this(null, null, null) {
        found = profile
        this.analyticsPosition = analyticsPosition
    }
}
