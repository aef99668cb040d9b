/*
 * Asks the network API whether the given attribute keys pass the campaign's start check, then on
 * the main dispatcher either runs onValid or logs why the campaign cannot start. Any failure other
 * than cancellation is logged as invalid attributes.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.CheckAttributesResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CampaignAttributesCheckJob(
    private val controller: CampaignStartRules,
    private val attributeKeys: List<String>,
    private val onValid: () -> Unit
) {
    suspend fun run() {
        try {
            val response: CheckAttributesResponse =
                controller.networkApi.checkAttributes(controller.campaign.campaignId, attributeKeys)
            // The callback and logging run on the main dispatcher, while the network call above
            // runs in the caller's context.
            withContext(Dispatchers.Main) {
                if (response.checkAttributes) {
                    onValid.invoke()
                } else {
                    // An empty list gets the generic message, and a non-empty one is logged as
                    // text.
                    if (response.attributes.isEmpty()) {
                        controller.logEvents.log(
                            LogMessage.CAMPAIGN_START_ATTRIBUTES_NOT_VALID,
                            controller.eventName
                        )
                    } else {
                        controller.logEvents.log(
                            LogMessage.CAMPAIGN_START_BAD_ATTRIBUTES_INFO,
                            controller.eventName,
                            response.attributes.toString()
                        )
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates and is not logged as a failed
            // check.
            throw e
        } catch (e: Exception) {
            controller.logEvents.log(
                LogMessage.CAMPAIGN_START_ATTRIBUTES_NOT_VALID,
                controller.eventName
            )
        }

    }
}
