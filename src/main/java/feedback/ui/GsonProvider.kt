/*
 * Supplies one object built by registering three type adapters, keyed by class, through the
 * chained c calls and finishing with b().
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.LoadImage
import feedback.shared.sdk.api.network.entities.TargetingValue

internal class GsonProvider(private val module: FeedbackModule) : D9.d {

    override fun get(): Any? {
        module.javaClass
        val gson: d6.d = d6.e_2().c(TargetingValue::class.java, TargetingValueAdapter())
            .c(Uc.b_2::class.java, DateTimeAdapter())
            .c(LoadImage::class.java, LoadImageAdapter()).b()
        // The built value is passed through D9.g_2.d and cast back to d6.d.
        return D9.g_2.d(gson) as d6.d
    }
}
