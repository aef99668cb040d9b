package ru.quarevio.client

import analytics.AnalyticsEvent
import com.appsflyer.AppsFlyerLib
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MarketingAnalyticsTest {

    @Test
    fun fanOutBuiltAtStartHandsAnUnclaimedEventToAppsFlyer() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        AppsFlyerLib.getInstance().setDebugLog(true)
        ShadowLog.clear()

        // No tracker claims AppStart, so each one gets it: AppsFlyer logs it (and, with no dev key here, drops it);
        // Firebase is not set up in this build, so the no-op handler stands in its place.
        app.marketingAnalytics.track(AnalyticsEvent.AppStartEvent(null, true, false))

        // AppsFlyer takes the event on its own thread.
        val end = System.currentTimeMillis() + 5_000
        var logged = ""
        while (!logged.contains("LogEvent") && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            logged = ShadowLog.getLogs().filter { it.tag.startsWith("AppsFlyer") }.joinToString { it.msg }
        }
        assertTrue(logged, logged.contains("LogEvent"))
    }
}
