/*
 * Callbacks for campaign events: readiness, nothing to start, start, field data, finish, and
 * termination with page and session ids.
 */
package app.lifecycle;

import java.util.Map;

public interface CampaignListener {
    void uxFbNoCampaignToStart(String message);

    void uxFbOnFieldsEvent(int campaignId, String title, Map data);

    void uxFbOnFinishCampaign(int campaignId, String title);

    void uxFbOnReady();

    void uxFbOnStartCampaign(int campaignId, String title);

    void uxFbOnTerminateCampaign(int campaignId, String title, int pageId, int sessionId);
}
