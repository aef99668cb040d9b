/*
 * Plain holder that passes six providers around as one unit. It resolves none of them itself, so
 * each consumer calls get() when it needs a value.
 */
package feedback.ui;

import javax.inject.Provider;

/**
 * What CampaignSessionFactoryImpl hands to every CampaignStartRules it makes.
 */
public final class SessionDependencies {
    public final Provider apiClient;
    public final Provider pageState;
    public final Provider errorReporter;
    public final Provider scope;
    public final Provider eventCounts;
    public final Provider campaignJobs;

    /**
     * Each argument fills the field of the same name.
     */
    public SessionDependencies(Provider apiClient, Provider pageState, Provider errorReporter, Provider scope, Provider eventCounts, Provider campaignJobs) {
        this.apiClient = apiClient;
        this.pageState = pageState;
        this.errorReporter = errorReporter;
        this.scope = scope;
        this.eventCounts = eventCounts;
        this.campaignJobs = campaignJobs;
    }
}
