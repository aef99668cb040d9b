/*
 * Maps app events onto Firebase Analytics events. trackEvent merges headers and params, routes the
 * purchase and view-item names to builders, and forwards other names unchanged through logEvent,
 * which converts the map with EventParams.toBundle. The purchase builder assembles its Bundle
 * directly and calls FirebaseAnalytics itself.
 */
package app.analytics2

import android.os.Bundle
import analytics.AnalyticsTracker
import analytics2.EventParams
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseEventHandler(
    private val analytics: FirebaseAnalytics,
) : AnalyticsTracker {

    override val supportedEvents = setOf(
        "FirebasePurchaseEvent",
        "FirebaseViewItemEvent",
    )

    override val defaultParams: Map<String, Any?> = emptyMap()

    override fun trackEvent(
        eventName: String,
        params: Map<String, Any?>,
        headers: Map<String, Any?>,
    ) {
        val merged = EventParams.merge(headers, params)

        when (eventName) {
            "FirebasePurchaseEvent" -> logPurchase(merged)
            "FirebaseViewItemEvent" -> logViewItem(merged)
            else -> logEvent(eventName, merged)
        }
    }

    private fun logEvent(name: String, params: Map<String, Any?>) {
        analytics.logEvent(name, EventParams.toBundle(params))
    }

    private fun logPurchase(params: Map<String, Any?>) {
        // Without an OrderId, no purchase is logged.
        val orderId = params["OrderId"]?.toString() ?: return

        val bundle = Bundle().apply {
            putString("transaction_id", orderId)
        }

        // The items entry is an array holding one nested Bundle with only item_id, and it is added
        // only when ServiceId exists.
        params["ServiceId"]?.toString()?.let { serviceId ->
            bundle.putParcelableArray(
                "items",
                arrayOf(
                    Bundle().apply { putString("item_id", serviceId) },
                ),
            )
        }


        // The user id is set before the purchase event is sent.
        params["Kk_id"]?.let { analytics.setUserId(it.toString()) }
        analytics.logEvent("purchase", bundle)
    }

    private fun logViewItem(params: Map<String, Any?>) {
        // With no ServiceId the map is empty, so view_item is still logged with no parameters.
        val eventParams = buildMap {
            params["ServiceId"]?.let { put("item_id", it as Int) }
        }
        logEvent("view_item", eventParams)
    }
}
