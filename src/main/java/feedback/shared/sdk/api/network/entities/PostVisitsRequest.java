/*
 * The request body for posting a visit, carrying only the campaign id.
 */
package feedback.shared.sdk.api.network.entities;

public final class PostVisitsRequest {
    private final int campaignId;

    public PostVisitsRequest(int campaignId) {
        this.campaignId = campaignId;
    }

    public int getCampaignId() {
        return campaignId;
    }
}
