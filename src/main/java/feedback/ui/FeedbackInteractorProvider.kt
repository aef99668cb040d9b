package feedback.ui

import Dependencies.DependencyFactory
import Dependencies.Providers
import javax.inject.Provider

class FeedbackInteractorProvider(
    private val module: FeedbackModule,
    private val networkApiProvider: Provider<NetworkApi>,
    private val logEventsProvider: Provider<LogEvents>,
    private val settingsProvider: Provider<Settings>,
    private val dbApiProvider: Provider<RequestCache>,
    private val feedbackEventsListenerProvider: Provider<EventTracker>,
    private val campaignsProvider: Provider<Map<String, Any?>>,
    private val copyrightHelperProvider: Provider<CopyrightHolder>
) : DependencyFactory<FeedbackInteractor> {

    /**
     * Every call pulls a fresh value from each provider and builds a new FeedbackInteractor;
     * nothing is cached here.
     */
    override fun get(): FeedbackInteractor {
        val networkApi = networkApiProvider.get()
        val logEvents = logEventsProvider.get()
        val settings = settingsProvider.get()
        val requestCache = dbApiProvider.get()
        val eventTracker = feedbackEventsListenerProvider.get()
        // This local holds the map, not the provider, and shadows the property of the same name.
        val campaignsProvider = campaignsProvider.get()
        val copyrightState = copyrightHelperProvider.get()

        return Providers.checkNotNull(
            FeedbackInteractor(
                networkApi,
                logEvents,
                settings,
                requestCache,
                eventTracker,
                campaignsProvider,
                copyrightState
            )
        )
    }
}
