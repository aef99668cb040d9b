/*
 * Factory that assembles a new CampaignPagesHandlerImpl on each get by pulling one value from each
 * of eight providers and writing it into the handler's fields. The providers are read at get time
 * rather than at construction, so each call sees their current output. Every value is cast to its
 * field's type, so a provider passed in the wrong constructor slot fails with ClassCastException
 * only when get runs.
 */
package feedback.ui;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class StateFactory implements Factory {
    public final Provider ccProvider;
    public final Provider dataManagerProvider;
    public final Provider ignoreStateProvider;
    public final Provider listenerProvider;
    public final Provider modelProvider;
    public final Provider pageStateProvider;
    public final Provider propertiesProvider;
    public final Provider settingsProvider;

    public StateFactory(Provider modelProvider, Provider dataManagerProvider, Provider propertiesProvider, Provider listenerProvider, Provider ccProvider, Provider ignoreStateProvider, Provider settingsProvider, Provider pageStateProvider) {
        this.modelProvider = modelProvider;
        this.dataManagerProvider = dataManagerProvider;
        this.propertiesProvider = propertiesProvider;
        this.listenerProvider = listenerProvider;
        this.ccProvider = ccProvider;
        this.ignoreStateProvider = ignoreStateProvider;
        this.settingsProvider = settingsProvider;
        this.pageStateProvider = pageStateProvider;
    }

    @Override
    public final Object get() {
        // All fields are written before the handler is returned, so the caller receives it fully
        // filled.
        CampaignPagesHandlerImpl campaignPagesHandlerImpl = new CampaignPagesHandlerImpl();
        campaignPagesHandlerImpl.logEvents = (LogEvents) this.modelProvider.get();
        campaignPagesHandlerImpl.queueManager = (FeedbackInteractor) this.dataManagerProvider.get();
        campaignPagesHandlerImpl.properties = (Map) this.propertiesProvider.get();
        campaignPagesHandlerImpl.listener = (EventTracker) this.listenerProvider.get();
        campaignPagesHandlerImpl.campaignFinishedReferral = (Dismissible) this.ccProvider.get();
        campaignPagesHandlerImpl.eventsSequence = (ResultCache) this.ignoreStateProvider.get();
        // settingsProvider must yield a PageState and pageStateProvider a CoroutineScope; both
        // casts run here.
        campaignPagesHandlerImpl.sdkSettings = (PageState) this.settingsProvider.get();
        campaignPagesHandlerImpl.coroutineScope = (CoroutineScope) this.pageStateProvider.get();
        return campaignPagesHandlerImpl;
    }
}
