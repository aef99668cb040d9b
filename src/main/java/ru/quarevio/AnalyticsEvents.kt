/*
 * Each event is an immutable value that carries only its own fields. The sealed parent lets a
 * `when` over the events be checked for completeness, and data-class equality compares events
 * field by field.
 */
package ru.quarevio

/** The summary slide editor's and the sage search's events for the second tracker ([Analytics.log]). */
sealed class AnalyticsEvents {
    data class AnswerSubmitted(val value: String, val position: String) : AnalyticsEvents()

    data class SkipClicked(val address: String, val orderId: Int?) : AnalyticsEvents()

    /**
     * FirstStep and SecondStep carry the same single order id, so only the class tells the two
     * steps apart.
     */
    data class FirstStep(val orderId: Int) : AnalyticsEvents()

    data class SecondStep(val orderId: Int) : AnalyticsEvents()

    // The specialists' listing: its opening, sorts, actions and photos.
    data class ListingOpened(val uriId: String?, val workTypeId: Int?, val orderId: String?, val isPublished: Boolean, val listingSessionId: String) : AnalyticsEvents()

    data class SortButtonClicked(val uriId: String?, val workTypeId: Int?, val orderId: String?, val isPublished: Boolean, val sort: String) : AnalyticsEvents()

    /**
     * This has the same five fields as SortButtonClicked, so only the class tells a change of sort
     * from a click on the button.
     */
    data class SortTypeChanged(val uriId: String?, val workTypeId: Int?, val orderId: String?, val isPublished: Boolean, val sort: String) : AnalyticsEvents()

    /**
     * Only profileId and isPublished are required. The action's type and title, the sort, uriId,
     * workTypeId and orderId may each be null.
     */
    data class ProfileActionClicked(
        val uriId: String?,
        val workTypeId: Int?,
        val profileId: String,
        val orderId: String?,
        val actionType: String?,
        val actionTitle: String?,
        val isPublished: Boolean,
        val sort: String?,
    ) : AnalyticsEvents()

    data class PhotoOpenedEvent(val entityId: String, val portfolioType: String) : AnalyticsEvents()

    data class SearchShown(val projectId: String?) : AnalyticsEvents()

    data class SuggestedProjects(val projectIds: List<String>) : AnalyticsEvents()

    /**
     * Here orderId is a String, not the Int that FirstStep and SecondStep take.
     */
    data class OrderDetailsShown(val serviceId: Int?, val serviceName: String?, val orderId: String, val isVisibleInBo: Boolean) : AnalyticsEvents()

    data class WizardFinished(val orderId: String) : AnalyticsEvents()

    // A web link's campaign, and an app link opened.
    data class UtmCampaign(
        val source: String?,
        val medium: String?,
        val campaign: String?,
        val term: String?,
        val content: String?,
        val gclid: String?,
        val url: String?,
    ) : AnalyticsEvents()

    data class DeepLink(val message: String?, val deepLink: String?) : AnalyticsEvents()
}
