/*
 * Per-campaign dependency scope that wires campaign-specific providers and injects them into an
 * InjectionTarget, drawing shared ones from the parent FeedbackComponent. The constructor stores
 * the parent and campaign, then initialize builds the providers, which injectMembers and
 * createChildComponent depend on. Disposables and the activity holder come from this component,
 * while the listener and log events come from the parent's providers.
 */
package feedback.ui;

import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import di.Memoizer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import feedback.shared.sdk.api.network.entities.Campaign;
import feedback.shared.sdk.api.network.entities.CampaignPagesResult;

import javax.inject.Provider;

public final class CampaignComponent {
    public Factory campaignProvider;
    public Factory configProvider;
    public Provider pagesProvider;
    public final FeedbackComponent appComponent;
    public final Campaign campaign;
    public Provider resultProvider;
    public Provider screenshotProvider;
    /**
     * Reference to this instance that is handed to each child component.
     */
    public final CampaignComponent self = this;
    public Provider sessionProvider;

    /**
     * The child receives both this component and the parent, so objects it builds can draw on
     * campaign-level and app-level providers.
     */
    public final ChildComponent createChildComponent() {
        return new ChildComponent(this.appComponent, this.self);
    }

    public CampaignComponent(FeedbackComponent feedbackComponent, CampaignModule campaignModule, Campaign campaign, FeedbackConfig feedbackConfig) {
        this.appComponent = feedbackComponent;
        this.campaign = campaign;
        initialize(campaignModule, campaign, feedbackConfig);
    }

    public final void injectMembers(InjectionTarget injectionTarget) {
        injectionTarget.disposables = (CompositeDisposable) this.sessionProvider.get();
        CampaignPages campaignPages = (CampaignPages) this.pagesProvider.get();
        CampaignPagesResult result = (CampaignPagesResult) this.resultProvider.get();
        injectionTarget.listener = (CampaignPagesListener) this.appComponent.eventProcessorProvider.get();
        injectionTarget.screenShotProvider = (CurrentActivityHolder) this.screenshotProvider.get();
        injectionTarget.logEvents = (LogEvents) this.appComponent.configurationProvider.get();
    }

    /**
     * Memoized providers wrap the factories; InstanceFactory.create wraps the passed values directly.
     */
    public final void initialize(CampaignModule campaignModule, Campaign campaign, FeedbackConfig feedbackConfig) {
        this.sessionProvider = Memoizer.memoize(new SessionProvider_Factory(campaignModule));
        // The campaign is wrapped once and the same factory is shared by the pages and result
        // factories, so both see the same Campaign.
        Factory campaignFactory = InstanceFactory.create(campaign);
        this.campaignProvider = campaignFactory;
        this.pagesProvider = Memoizer.memoize(new CampaignPages_Factory(campaignModule, campaignFactory));
        this.resultProvider = Memoizer.memoize(new Result_Factory(campaignModule, this.campaignProvider));
        this.screenshotProvider = Memoizer.memoize(new F0Factory(campaignModule));
        this.configProvider = InstanceFactory.create(feedbackConfig);
    }
}
