/*
 * Factory methods for the analytics stack: a dispatcher fed by a headers collector and a set of
 * trackers, an AppsFlyer tracker and library, a Firebase or no-op tracker, and the user properties
 * collector. Nothing here caches results, so repeated calls build new wrapper objects.
 */
package analytics2

import analytics.AnalyticsEventListener
import analytics.AnalyticsDispatcher
import analytics.AnalyticsTracker
import analytics.HeadersCollector
import app.analytics2.AppsFlyerEventHandler
import app.analytics2.FirebaseEventHandler
import app.analytics2.NoOpEventHandler
import app.huawei.HuaweiTokenProvider
import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.installations.FirebaseInstallations
import util.isGmsAvailable
import preferences.CommonPreferences
import user.UserManager
import permissions.SystemNotificationsPermissionProvider

class AnalyticsModule {

    fun createHeadersProvider(headersCollector: HeadersCollector, analytics: Set<@JvmSuppressWildcards AnalyticsTracker>): AnalyticsEventListener {
        return AnalyticsDispatcher(headersCollector, analytics)
    }

    fun createAppsFlyerTracker(context: Context, appsFlyerLib: AppsFlyerLib): AnalyticsTracker {
        return AppsFlyerEventHandler(context, appsFlyerLib)
    }

    /**
     * Configures the shared AppsFlyer instance, and sets the Android id only when one is returned,
     * so a null id leaves it unset.
     */
    fun createAppsFlyer(context: Context): AppsFlyerLib {
        val lib = AppsFlyerLib.getInstance()
        lib.setOutOfStore(HuaweiTokenProvider.providerName)
        AndroidIdProvider.instance.let { androidId ->
            androidId.getAndroidId(context)?.let { id -> lib.setAndroidIdData(id) }
        }
        return lib
    }

    fun createAnalyticsTracker(context: Context): AnalyticsTracker {
        // When isGmsAvailable is false, Firebase is never touched.
        if (!isGmsAvailable(context)) return NoOpEventHandler()

        val firebase = FirebaseAnalytics.getInstance(context)
        // The installation id arrives asynchronously, so the handler is returned before ClientId
        // is set, and a failed lookup never sets it.
        FirebaseInstallations.getInstance().id.addOnSuccessListener { setClientId(firebase, it) }
        return FirebaseEventHandler(firebase)
    }

    private fun setClientId(firebase: FirebaseAnalytics, it: String) {
        firebase.setUserProperty("ClientId", it)
    }

    fun createUserPropertiesCollector(
        userManager: UserManager,
        commonPreferences: CommonPreferences,
        systemNotificationsPermissionProvider: SystemNotificationsPermissionProvider
    ): HeadersCollector {
        return UserPropertiesCollector(userManager, commonPreferences, systemNotificationsPermissionProvider)
    }
}
