/*
 * Navigation calls for screens hosted in the activity: main, orders, search, profiles, presets,
 * repeated orders, stories, login, URLs, web reviews, raw intents, phone calls and creating an
 * order from a service.
 */
package ru.quarevio

import android.content.Intent
import ru.quarevio.client.objects.ReviewSendLandFromSection
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** The screens that the activity opens for the screens inside it. */
interface ActivityRouter {
    fun goToMain()
    /**
     * Overloads: goToMain takes a full-load flag, and goToSageSearch a nullable query.
     */
    fun goToMain(fullLoad: Boolean)
    fun goToMyOrders()
    fun goToSageSearch()
    fun goToSageSearch(query: String?)
    fun goToProfile(requestId: String, serviceName: String, serviceId: String)
    fun goToProfileWithContext(projectId: String, serviceId: String)
    fun goToProfiles(professionUuids: List<String>)
    fun goToPresetDetails(id: Long)
    fun goToRepeatedOrder(orderId: Long)
    fun goToStoriesAboutProfiX()
    fun goToLogin()
    fun openUrl(url: String)
    fun openWebReview(requestUrl: String, section: ReviewSendLandFromSection)
    fun launchIntent(intent: Intent)
    fun callPhone(phone: String)
    fun goToSearchCreateOrder(info: PServiceInfo)
}
