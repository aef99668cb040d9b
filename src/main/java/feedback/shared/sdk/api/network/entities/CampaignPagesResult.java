/*
 * Gathers a campaign's answered pages for sending. The properties map and the screenshots list
 * start empty, and callers fill them through the references the getters return. properties is a
 * raw Map, so its keys and values are not type-checked.
 */
package feedback.shared.sdk.api.network.entities;

import android.graphics.Bitmap;

import feedback.ui.ScreenshotAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public final class CampaignPagesResult {
    private final int campaignId;
    private final List<PageResult> pages;
    private final Map properties = new HashMap();
    /**
     * transient keeps the screenshot and bitmap pairs out of serialization of this result.
     */
    private final transient List<Pair<ScreenshotAnswer, Bitmap>> screenshots = new ArrayList<>();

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

    public Map getProperties() {
        return properties;
    }

    public List<Pair<ScreenshotAnswer, Bitmap>> getScreenshots() {
        return screenshots;
    }
}
