/*
 * Wraps the list of Campaign objects in a get-campaigns response, returned as given.
 */
package feedback.shared.sdk.api.network.entities;

import java.util.List;

public final class GetCampaignsResponse {
    private final List<Campaign> campaigns;

    public GetCampaignsResponse(List<Campaign> campaigns) {
        this.campaigns = campaigns;
    }

    public List<Campaign> getCampaigns() {
        return campaigns;
    }
}
