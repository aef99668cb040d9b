/*
 * Builds a per-campaign CampaignComponent from the shared FeedbackComponent, a new SessionScope,
 * and the given campaign and config.
 */
package feedback.ui;

import dagger.internal.Preconditions;

import feedback.shared.sdk.api.network.entities.Campaign;

public final class CampaignComponentFactory {
    public final FeedbackComponent component;

    public CampaignComponentFactory(FeedbackComponent component) {
        this.component = component;
    }

    /**
     * Both arguments go through checkNotNull first, so a null campaign or config throws
     * NullPointerException before any component is made. Each call gets its own SessionScope.
     */
    public CampaignComponent createComponent(Campaign campaign, FeedbackConfig config) {
        Preconditions.checkNotNull(campaign);
        Preconditions.checkNotNull(config);
        return new CampaignComponent(component, new SessionScope(), campaign, config);
    }
}
