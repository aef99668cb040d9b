package ru.quarevio

/** The summary slide editor's and the sage search's events for the second tracker ([Analytics.log]). */
sealed class AnalyticsEvents {
    data class AnswerSubmitted(val value: String, val position: String) : AnalyticsEvents()

    data class SkipClicked(val address: String, val orderId: Int?) : AnalyticsEvents()

    data class FirstStep(val orderId: Int) : AnalyticsEvents()

    data class SecondStep(val orderId: Int) : AnalyticsEvents()

    data class SearchShown(val projectId: String?) : AnalyticsEvents()

    data class SuggestedProjects(val projectIds: List<String>) : AnalyticsEvents()

    data class OrderDetailsShown(val serviceId: Int?, val serviceName: String?, val orderId: String, val isVisibleInBo: Boolean) : AnalyticsEvents()

    data class WizardFinished(val orderId: String) : AnalyticsEvents()
}
