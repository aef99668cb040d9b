package feedback.shared.sdk.api.network.entities;

import java.util.Date;
import java.util.List;

public final class PostCampaignAnswersRequest {
    private final int campaignId;
    private final String uid;
    private final Date createdAtClient;
    private final List<PageResult> pages;

    public PostCampaignAnswersRequest(int campaignId, String uid, Date createdAtClient, List<PageResult> pages) {
        this.campaignId = campaignId;
        this.uid = uid;
        this.createdAtClient = createdAtClient;
        this.pages = pages;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public String getUid() {
        return uid;
    }

    public Date getCreatedAtClient() {
        return createdAtClient;
    }

    public List<PageResult> getPages() {
        return pages;
    }
}
