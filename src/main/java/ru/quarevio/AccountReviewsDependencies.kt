package ru.quarevio

/** What the reviews-about-the-client screen takes from the parent fragment, activity or application that holds it. */
interface AccountReviewsDependencies : ModuleComponent {
    fun reviewsApi(): ReviewsApi
    fun navigator(): Navigator
    fun legalLinks(): LegalLinks
    fun analyticsTracker(): AnalyticsTracker
    fun errorTracker(): ErrorTracker
}
