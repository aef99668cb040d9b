/*
 * Dagger factory that builds a new FeedbackInteractor on every get() call. It pulls one instance
 * from each of its seven dependency providers and passes them to the constructor in order. Nothing
 * is cached, so the result is as scoped as the providers are.
 */
package feedback.ui

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class FeedbackInteractorProvider(
    private val module: FeedbackModule,
    private val networkApiProvider: Provider<FeedbackApiClient>,
    private val logEventsProvider: Provider<ErrorReporter>,
    private val settingsProvider: Provider<Settings>,
    private val dbApiProvider: Provider<RequestCache>,
    private val feedbackEventsListenerProvider: Provider<EventTracker>,
    private val campaignsProvider: Provider<Map<String, Any?>>,
    private val copyrightHelperProvider: Provider<CopyrightHolder>
) : Factory<FeedbackInteractor> {

    /**
     * Each call reads every provider once, in constructor order.
     */
    override fun get(): FeedbackInteractor {
        val networkApi = networkApiProvider.get()
        val logEvents = logEventsProvider.get()
        val settings = settingsProvider.get()
        val requestCache = dbApiProvider.get()
        val eventTracker = feedbackEventsListenerProvider.get()
        val campaignsProvider = campaignsProvider.get()
        val copyrightState = copyrightHelperProvider.get()

        // Dagger's check throws NullPointerException on a null result, as it does for provided
        // values.
        return Preconditions.checkNotNullFromProvides(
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
