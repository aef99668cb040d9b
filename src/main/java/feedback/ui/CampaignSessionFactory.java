/*
 * Turns a campaign, a triggering event string, its targeting and its variables into a
 * CampaignStartRules instance.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;
import feedback.shared.sdk.api.network.entities.Targeting;

public interface CampaignSessionFactory {
    CampaignStartRules createSession(Campaign campaign, String event, Targeting tg, MapSource vars);
}
