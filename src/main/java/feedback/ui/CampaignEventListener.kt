/*
 * Adapts EventTracker calls to a CampaignListener. Each tracker method forwards its arguments
 * unchanged to one fixed listener callback, and every call does nothing while the listener is
 * null.
 */
package feedback.ui

import app.lifecycle.CampaignListener
import java.util.LinkedHashMap

internal class CampaignEventListener(private var listener: CampaignListener?) :
    EventTracker {
    override fun flush() {
        listener?.uxFbOnReady()
    }

    override fun trackEventParams(id: Int, eventName: String, fieldValues: LinkedHashMap<*, *>) {
        listener?.uxFbOnFieldsEvent(id, eventName, fieldValues)
    }

    override fun trackEvent(id: Int, eventName: String) {
        listener?.uxFbOnFinishCampaign(id, eventName)
    }

    override fun trackError(id: Int, eventName: String) {
        // Error tracking reaches the listener as the start-campaign callback, with the same id and
        // event name.
        listener?.uxFbOnStartCampaign(id, eventName)
    }

    override fun trackEventRange(id: Int, eventName: String, param1: Int, param2: Int) {
        listener?.uxFbOnTerminateCampaign(id, eventName, param1, param2)
    }

    override fun trackScreen(eventName: String) {
        listener?.uxFbNoCampaignToStart(eventName)
    }

}
