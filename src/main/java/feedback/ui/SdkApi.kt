/*
 * Exposes the app id and context of a feedback component and creates that component once per
 * process through a static factory. initialize registers its inputs with Providers, builds and
 * stores the component, logs startup details, and starts a session asynchronously; later calls
 * skip all of this and return the stored component.
 */
package feedback.ui

import android.content.Context
import com.android.volley.VolleyLog
import inject.Providers
import java.util.Locale
import kotlinx.coroutines.launch

interface SdkApi {
    fun getAppId(): String

    fun getContext(): Context

    class SdkFactory {
        companion object {
            /**
             * Reading it through getSdkComponent before initialize has run throws, since a
             * lateinit property has no default.
             */
            private lateinit var sdkComponent: FeedbackComponent

            fun getSdkComponent(): SdkApi {
                return sdkComponent;
            }

            fun initialize(
                applicationContext: Context,
                appId: String,
                settings: SdkSettingsAdapter,
                feedbackEventsListener: CampaignEventListener,
                feedbackLogListener: LogForwarder,
                feedbackActivityHelper: FeedbackActivityHelper,
            ): SdkApi {
                // Arguments passed on repeated calls are ignored; the first set stays in effect.
                if (!this::sdkComponent.isInitialized) {
                    Providers.provide(applicationContext)
                    Providers.provide(appId)
                    Providers.provide("AcmeSDK")
                    Providers.provide("3.0.4")
                    Providers.provide("https://public-api.acme.example")
                    Providers.provide("14")
                    Providers.provide("Acme")
                    Providers.provide(settings)
                    Providers.provide(feedbackEventsListener)
                    Providers.provide(feedbackLogListener)
                    Providers.provide(feedbackActivityHelper)

                    val feedbackComponent = FeedbackComponent(
                        FeedbackModule(), applicationContext, appId, settings, feedbackEventsListener, feedbackLogListener, feedbackActivityHelper
                    )
                    // Stored before the logging and session steps, so code reached from them can
                    // already call getSdkComponent successfully.
                    sdkComponent =  feedbackComponent
                    // Called only for its effect; the returned value is discarded.
                    feedbackComponent.getSettings()
                    val logger = feedbackComponent.getConfig()
                    logger.log(CampaignEvent.INIT_SDK, "AcmeSDK", "3.0.4")

                    val endpoint = feedbackComponent.getRepository().resolve(EndpointKind.EMPTY)
                    val reflectServer = UrlFormatter.format(endpoint.endpoint.template)
                    // Falls back to the endpoint's url when formatting its template yields an
                    // empty string.
                    logger.log(CampaignEvent.USE_SERVER, reflectServer.ifEmpty { endpoint.url })
                    logger.log(CampaignEvent.USE_CREDENTIALS, "$appId/${fingerprint(applicationContext)}")
                    logger.log(CampaignEvent.USE_LANGUAGE, Locale.getDefault().toLanguageTag())
                    // Verbose network logging under its own tag
                    if (settings.c()) {
                        VolleyLog.setTag("FeedbackNetwork")
                        VolleyLog.DEBUG = true
                    }

                    val session = feedbackComponent.getSession()
                    // initialize returns before the session has started, since startSession runs
                    // in a coroutine on the session's own scope.
                    session.scope.launch { startSession(session) }
                }

                return getSdkComponent()
            }
        }
    }
}
