package prefkeys

/** Keys of the install attribution values kept in the common preferences. */
sealed interface AnalyticsKeys {
    object MediaSourceKey : AnalyticsKeys
    object CampaignKey : AnalyticsKeys
    object CountryKey : AnalyticsKeys
}
