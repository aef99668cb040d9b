/*
 * Translates the app's named analytics events into AppsFlyer standard events. trackEvent merges
 * headers and params through EventParams.merge, then dispatches by event name to a builder that
 * picks the needed keys and reshapes them. Any name without a case is forwarded unchanged. Every
 * path ends in logEvent, which passes the stored Context to AppsFlyerLib. Builders that lack their
 * required key return without logging anything.
 */
package app.analytics2

import android.content.Context
import analytics.AnalyticsTracker
import analytics2.EventParams
import com.appsflyer.AppsFlyerLib

class AppsFlyerEventHandler(
    private val context: Context,
    private val analytics: AppsFlyerLib,
) : AnalyticsTracker {

    override val supportedEvents = setOf(
        "AppsFlyerTargetingOrder",
        "AppsFlyerTargetingServiceStarted",
        "AppsFlyerServiceInProgress",
        "AppsflyerListViewEvent",
    )

    override val defaultParams: Map<String, Any?> = emptyMap()

    override fun trackEvent(
        eventName: String,
        params: Map<String, Any?>,
        headers: Map<String, Any?>,
    ) {
        val merged = EventParams.merge(headers, params)

        when (eventName) {
            "AppsFlyerTargetingServiceStarted" -> logContentView(merged)
            "AppsFlyerServiceInProgress" -> logViewCart(merged)
            "AppsFlyerTargetingOrder" -> logPurchase(merged)
            "AppsflyerListViewEvent" -> logListView(merged)
            else -> logEvent(eventName, merged)
        }
    }

    private fun logContentView(params: Map<String, Any?>) {
        val serviceId = params["ServiceId"]?.toString() ?: return
        // The content id is the city id followed directly by the service id, e.g. CityId 12 and
        // ServiceId 7 give "127"; with neither city key it is just the service id.
        val cityId = params["CityId"] ?: params["AppCityId"] ?: ""
        logEvent("af_content_view", mapOf("af_content_id" to "$cityId$serviceId"))
    }

    private fun logViewCart(params: Map<String, Any?>) {
        val serviceId = params["ServiceId"]?.toString() ?: return
        logEvent("af_view_cart", buildProductParams(serviceId))
    }

    private fun logPurchase(params: Map<String, Any?>) {
        val orderId = params["OrderId"]?.toString() ?: return

        val eventParams = mutableMapOf<String, Any?>(
            "af_receipt_id" to orderId,
        )

        params["ServiceId"]?.toString()
            ?.let { eventParams["product"] = listOf(buildProductParams(it)) }
        // The customer user id is set before the purchase event is logged below.
        params["Kk_id"]?.let { analytics.setCustomerUserId(it.toString()) }

        val deeplink = params["AnalyticsDeeplinkPromo"] as? String
        if (deeplink != null) {
            eventParams["af_deep_link"] = deeplink
        }
        logEvent("af_purchase", eventParams)
    }

    private fun logListView(params: Map<String, Any?>) {
        // A missing value, or one that is not a List, skips the event.
        val products = params["ServiceIds"] as? List<*> ?: return
        // Only the first three services are reported
        val limited = if (products.size > 3) products.subList(0, 3) else products
        logEvent("af_list_view", linkedMapOf("product" to limited))
    }

    /**
     * Price and quantity are fixed at 1 for every product, so only the id varies.
     */
    private fun buildProductParams(id: String): Map<String, Any> = mutableMapOf(
        "af_content_id" to id,
        "af_price" to 1,
        "af_quantity" to 1,
    )
    private fun logEvent(name: String, params: Map<String, Any?>) {
        analytics.logEvent(context, name, params)
    }
    companion object
}
