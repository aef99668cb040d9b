/*
 * Links a campaign scope with the app scope and creates view-model injectors that receive both,
 * plus a fresh PlaceholderModule.
 */
package feedback.ui;

import di.Providers;

public final class ChildComponent {
    public final FeedbackComponent appComponent;
    public final CampaignComponent campaignComponent;

    public ChildComponent(FeedbackComponent feedbackComponent, CampaignComponent campaignComponent) {
        this.appComponent = feedbackComponent;
        this.campaignComponent = campaignComponent;
    }

    public final ComponentInjector createViewModel(ViewModelHost viewModelHost, ViewModelScope viewModelScope) {
        // Both arguments go through Providers.checkNotNull before the injector is built.
        Providers.checkNotNull(viewModelHost);
        Providers.checkNotNull(viewModelScope);
        return new ComponentInjector(this.appComponent, this.campaignComponent, new PlaceholderModule(), viewModelHost, viewModelScope);
    }
}
