/*
 * Callback contract for a campaign's page flow: the result once pages are loaded, an action raised
 * by a field component, and the campaign being closed.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;
import feedback.shared.sdk.api.network.entities.CampaignPagesResult;

public interface CampaignPagesListener {
    void onPagesLoaded(CampaignPagesResult result, Campaign campaign, boolean hasPages);

    void onCampaignAction(Campaign campaign, BaseFieldComponent component);

    void onCampaignClosed(Campaign campaign);
}
