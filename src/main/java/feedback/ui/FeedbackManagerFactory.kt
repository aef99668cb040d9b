/*
 * Builds a new FeedbackManager around the Application taken from its provider on every get call,
 * and passes it through ProvisionChecks.checkNotNull before returning it.
 */
package feedback.ui

import android.app.Application
import dagger.internal.Factory
import di.ProvisionChecks
import javax.inject.Provider

public class FeedbackManagerFactory(
    val module: ApplicationModule,
    val applicationProvider: Provider<Application>,
) : Factory<FeedbackManager> {

    override fun get(): FeedbackManager {
        val application: Application = applicationProvider.get()
        return ProvisionChecks.checkNotNull(FeedbackManager(application))
    }

}
