/*
 * Implements CampaignSessionFactory by pulling its collaborators from SessionDependencies
 * providers at call time. It hands them, together with the call's own arguments, to a new
 * CampaignStartRules.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;
import feedback.shared.sdk.api.network.entities.Targeting;

import java.util.Map;

import kotlinx.coroutines.CoroutineScope;

public final class CampaignSessionFactoryImpl implements CampaignSessionFactory {
    public final SessionDependencies dependencies;

    public CampaignSessionFactoryImpl(SessionDependencies dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public CampaignStartRules createSession(Campaign campaign, String event, Targeting tg, MapSource vars) {
        // Each provider is read on every createSession call. Whether sessions share the client,
        // page state, scope or maps therefore depends on how those providers are scoped.
        SessionDependencies deps = dependencies;
        FeedbackApiClient client = (FeedbackApiClient) deps.apiClient.get();
        PageState state = (PageState) deps.pageState.get();
        ErrorReporter reporter = (ErrorReporter) deps.errorReporter.get();
        CoroutineScope scope = (CoroutineScope) deps.scope.get();
        // counts and jobs are raw Map instances; the cast does not check their key or value types.
        Map counts = (Map) deps.eventCounts.get();
        Map jobs = (Map) deps.campaignJobs.get();
        return new CampaignStartRules(
                campaign,
                event,
                tg,
                vars,
                client,
                state,
                reporter,
                scope,
                counts,
                jobs);
    }
}
