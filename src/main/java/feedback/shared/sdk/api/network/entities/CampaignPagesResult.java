package feedback.shared.sdk.api.network.entities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CampaignPagesResult {
    private final int campaignId;
    private final List<PageResult> pages;
    private final Map<String, String> properties = new HashMap<>();

    public CampaignPagesResult(int campaignId, List<PageResult> pages) {
        this.campaignId = campaignId;
        this.pages = pages;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public List<PageResult> getPages() {
        return pages;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
