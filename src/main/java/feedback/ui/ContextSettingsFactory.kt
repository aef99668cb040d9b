/*
 * Builds the SDK on each get call from a fresh context and fresh settings taken from their
 * providers, then passes the result to D9.g_2.d.
 */
package feedback.ui

import android.content.Context
import javax.inject.Provider

internal class ContextSettingsFactory(
    private val module: FeedbackModule,
    private val contextProvider: Provider<Context>,
    private val settingsProvider: Provider<FeedbackSettings>
) : D9.d<Any> {
    override fun get(): Any {
        val context = contextProvider.get()
        val settings = settingsProvider.get()

        return D9.g_2.d(
            module.provideSdk(context, settings)
        )
    }
}
