/*
 * Maps each portfolio type to an analytics value; lookup returns the first match, so "work_photos"
 * gives PHOTOS.
 */
package ru.quarevio.client.views.viper.profile.portfolio


enum class ProfilePortfolioType(val analyticsValue: String) {
    PHOTOS("work_photos"),
    DOCUMENTS("documents"),
    REVIEW_PHOTO(""),
    ALBUM("work_photos"),
    ;

    companion object {
        fun findByAnalyticsValue(value: String) =
            values().firstOrNull { it.analyticsValue == value } ?: PHOTOS
    }
}
