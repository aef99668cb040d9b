/*
 * The request body for posting a campaign's answers: the campaign id, a uid, the client's creation
 * Date, the page results and a raw properties map. The list, map and Date are kept as the very
 * objects passed in, not copies, so later changes by their owner show up in the request.
 * properties is an untyped Map, so its contents are not type-checked.
 */
package feedback.shared.sdk.api.network.entities;

import java.util.Date;
import java.util.List;
import java.util.Map;

public final class PostCampaignAnswersRequest {
    private final int campaignId;
    private final String uid;
    private final Date createdAtClient;
    private final List<PageResult> pages;
    private final Map properties;

    public PostCampaignAnswersRequest(int campaignId, String uid, Date createdAtClient, List<PageResult> pages, Map properties) {
        this.campaignId = campaignId;
        this.uid = uid;
        this.createdAtClient = createdAtClient;
        this.pages = pages;
        this.properties = properties;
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

    public Map getProperties() {
        return properties;
    }
}
