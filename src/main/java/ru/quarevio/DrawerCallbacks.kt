/*
 * Declares the work the side menu asks of the activity: feedback and store actions, calls, URLs
 * and deep links, and moving to search, orders, profiles and stories. The interface only declares
 * these, so their behaviour lives in whatever implements it.
 */
package ru.quarevio

import android.os.Bundle
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.objects.ReviewSendLandFromSection
import ru.quarevio.client.objects.TabType
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.shared.clickhouse.data.FromSection

/** What the side menu asks of the activity. */
interface DrawerCallbacks {
    fun openDrawer()
    fun sendFeedbackEmail()
    fun openNativeAppReview()
    fun openAppInStore()
    fun callPhone(phone: String)
    fun goToSageSearch(query: String?)
    fun openUrl(url: String)
    fun openWebReview(requestUrl: String, section: ReviewSendLandFromSection)
    fun onDeepLink(pushPage: DeepLinkPage?, args: Bundle)
    fun goToPresetDetails(id: Long)
    fun goToCreateOrderFromSection(info: PServiceInfo, fromSection: FromSection)
    fun goToProfile(requestId: String, serviceName: String, serviceId: String)
    fun goToRepeatedOrder(orderId: Long)
    /**
     * The order id here is a String, while goToRepeatedOrder takes a Long.
     */
    fun goToOrder(orderId: String, seamlessTab: TabType?, isUnauth: Boolean, bannedProfileId: String?)
    fun openProfiXActivity()
    fun goToStoriesAboutProfiX()
}
