/*
 * Handles the events of a shown feedback campaign. When pages load, it takes the result's
 * properties from the cache and queues screenshots and answers for upload in launched coroutines.
 * It then reports either completion or early termination with page counts, flushes the collected
 * field answers and dismisses the campaign. onCampaignAction gathers answers in eventFields only
 * while sdkSettings reports visible. Closing a campaign queues a visit post and drops the campaign
 * unless its trigger is multi-visited. Every lateinit dependency must be assigned before the first
 * callback, or Kotlin throws UninitializedPropertyAccessException.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.Campaign
import feedback.shared.sdk.api.network.entities.CampaignPagesResult
import feedback.shared.sdk.api.network.entities.RequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

 class CampaignPagesHandlerImpl: CampaignPagesListener {
    internal lateinit var coroutineScope: CoroutineScope
    internal lateinit var logEvents: ErrorReporter
    internal lateinit var queueManager: FeedbackInteractor
    internal lateinit var campaigns: MutableMap<String, Campaign>
    internal lateinit var feedbackEventsListener: EventTracker
    internal lateinit var campaignFinishListener: Dismissible
    internal lateinit var uxFbOnPropertiesHelper: ResultCache
    internal lateinit var sdkSettings: PageState

    /**
     * Maps a field id to that field's answer values. Insertion order is kept, so a repeated id
     * overwrites its answer but stays in its first position.
     */
    internal val eventFields = linkedMapOf<String, Array<String>>()

     override fun onPagesLoaded(
         pagesResult: CampaignPagesResult,
         campaign: Campaign, finished: Boolean
     ) {

        // Clearing before putAll means the result ends up holding exactly the cached properties,
        // and anything it carried before is dropped.
        pagesResult.properties.clear()
        pagesResult.properties.putAll(uxFbOnPropertiesHelper.cache)

         // Each screenshot gets its own coroutine, and this method does not wait for any of them
         // to finish.
         pagesResult.screenshots.map { screenshot ->
             coroutineScope.launch {
                queueManager.enqueue(RequestType.POST_SCREENSHOT, screenshot)
             }
        }

        // finished separates completing the campaign from leaving early. The early branch reports
        // answered pages against the campaign's total, for example 2 of 5.
        if (finished) {
            try {
                // A trigger missing at any level becomes an empty string. Tracker exceptions are
                // swallowed so the logging and answer upload below still run.
                val trigger = campaign.targeting.trigger?.value?.string
                feedbackEventsListener.trackEvent(campaign.campaignId, trigger ?: "")
            } catch (e: Exception){}
            logEvents.log(LogMessage.CAMPAIGN_FINISH, "(id = ${pagesResult.campaignId})")
        } else {
            try {
                val trigger = campaign.targeting.trigger?.value?.string
                feedbackEventsListener.trackEventRange(
                    campaign.campaignId, trigger ?: "",
                    pagesResult.pages.size, campaign.pages.size
                )
            } catch(e: Exception){}
            logEvents.log(
                LogMessage.CAMPAIGN_TERMINATED,
                "(id = ${pagesResult.campaignId})", pagesResult.pages.size.toString(), campaign.pages.size.toString()
            )
        }

        // Collected answers are cleared after reporting so they are not carried into the next
        // campaign's report.
        if (eventFields.isNotEmpty()) {
            logEvents.log(
                LogMessage.EVENT_FIELDS,
                campaign.campaignId.toString(), eventFields.mapValues { it.value.joinToString(",") }.toString()
            )
            try {
                val trigger = campaign.targeting.trigger?.value?.string
                feedbackEventsListener.trackEventParams(
                    campaign.campaignId, trigger ?: "",
                    eventFields
                )
            } catch(e: Exception){}
            eventFields.clear()
        }

        coroutineScope.launch {
            queueManager.enqueue(RequestType.POST_ANSWERS, pagesResult)
        }

        // Dismissal happens once uploads are launched, not once they complete.
        campaignFinishListener.onDismiss()
    }

    override fun onCampaignAction(campaign: Campaign, feedbackBaseField: BaseFieldComponent) {
        // While isVisible is false, field actions are ignored and nothing is collected.
        if (sdkSettings.isVisible) {
            eventFields[feedbackBaseField.field.id] =
                feedbackBaseField.answer.values.toTypedArray()
        }
    }

    override fun onCampaignClosed(campaign: Campaign) {
        coroutineScope.launch {
            queueManager.enqueue(RequestType.POST_VISITS, campaign.campaignId)
        }
        // A multi-visited trigger keeps its campaign in the map so it can fire again. Otherwise
        // the campaign is removed by trigger string, or by the empty key when there is no trigger.
        if (campaign.targeting.trigger?.isMultiVisited == true) return
        campaigns.remove(campaign.targeting.trigger?.value?.string ?: "")
    }
 }
