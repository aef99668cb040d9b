/*
 * Holds one feedback campaign as received: its id, the targeting that goes with it, its pages, the
 * transforms tied to answers, and an autoclose value. autoclose is a boxed Integer and may be
 * null. The arrays are returned as the same references that were stored, so a change to them shows
 * in the campaign.
 */
package feedback.shared.sdk.api.network.entities;

public final class Campaign {
    private final int campaignId;
    private final Targeting targeting;
    private final Page[] pages;
    private final Transform[] transforms;
    private final Integer autoclose;

    public Campaign(int campaignId, Targeting targeting, Page[] pages, Transform[] transforms, Integer autoclose) {
        this.campaignId = campaignId;
        this.targeting = targeting;
        this.pages = pages;
        this.transforms = transforms;
        this.autoclose = autoclose;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public Targeting getTargeting() {
        return targeting;
    }

    public Page[] getPages() {
        return pages;
    }

    public Transform[] getTransforms() {
        return transforms;
    }

    public Integer getAutoclose() {
        return autoclose;
    }
}
