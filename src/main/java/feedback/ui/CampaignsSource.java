/*
 * A source that reports an identifier and an untyped list of campaigns.
 */
package feedback.ui;

import java.util.List;

public interface CampaignsSource {
    String getId();

    List getCampaigns();
}
