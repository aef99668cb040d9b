/*
 * Tests the about-app and push-request view models with no views, using recording routers and a
 * list that collects tracked analytics events. Real app resources and the application's error
 * tracker are used. Both tests append to the shared calls list and compare it in call order. The
 * about-app test traces the version line from its sources and checks the terms and licenses
 * routing. The push-request test checks that retry and back reach the router.
 */
package ru.quarevio.client.features

import ru.quarevio.client.MainApplication
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.AboutAppRouter
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.AppInfo
import ru.quarevio.BuildInfo
import ru.quarevio.LegalLinks
import ru.quarevio.RequestPushRouter
import ru.quarevio.client.features.aboutapp.viewmodel.AboutAppViewModel
import ru.quarevio.client.features.requestpush.viewmodel.RequestPushViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/** About app and the push-permission request through their view models (the last has no view in the app). */
@RunWith(RobolectricTestRunner::class)
class SmallScreensTest {
    private val calls = mutableListOf<String>()
    private val tracked = mutableListOf<ClickhouseEvent>()
    private val analytics = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) { tracked += event }
    }
    /**
     * The running application's own error tracker, shared by both view models.
     */
    private val errors = ApplicationProvider.getApplicationContext<MainApplication>().errorTracker
    private val resources = AndroidResourceProvider(ApplicationProvider.getApplicationContext())

    @Test
    fun `about app shows the version line and opens the terms of use`() {
        // The app-info stub gives the version 5.5.0; its own build number "0" does not appear in
        // the version line.
        val appInfo = object : AppInfo {
            override val uiType = AppInfo.UiType("CLIENT")
            override val uiApp = AppInfo.UiApp("KMP")
            override val version = "5.5.0"
            override val platformVersion = "15"
            override val city: String? = null
            override val uid: String? = null
            override val serviceUrl = "http://localhost"
            override val alternateUrl = "http://localhost"
            override fun platformName() = "android"
            override fun appName() = "client"
            override fun versionName() = version
            override fun buildNumber() = "0"
        }
        val viewModel = AboutAppViewModel(errors, object : AboutAppRouter {
            override fun openWebPage(url: String, title: String) { calls += "$title $url" }
            override fun openLicenses() { calls += "licenses" }
            override fun goBack() {}
        }, object : BuildInfo {
            override fun buildNumber() = "1043"
            override fun versionCode() = 550
        }, appInfo, resources, object : LegalLinks {
            override val reviewsLink = ""
            override fun text() = ""
            override fun termsOfUseUrl() = "http://localhost/terms"
            override fun privacyPolicyUrl() = "http://localhost/privacy"
        }, analytics)
        viewModel.initializeState(null)
        // 5.5.0 comes from appInfo, 550 from BuildInfo.versionCode and 1043 from
        // BuildInfo.buildNumber.
        assertEquals("Version 5.5.0 (550), build 1043", viewModel.stateObservable.value!!.info!!.appVersion)

        viewModel.onTermsOfUseClicked()
        viewModel.onLicensesClicked()
        // The title comes from the app's resources and the url from LegalLinks.termsOfUseUrl.
        assertEquals(listOf("Terms of use http://localhost/terms", "licenses"), calls)
        // The terms click is the first event tracked in this test.
        assertTrue(tracked.first() is ClickhouseEvent.TermsOfUseClicked)
    }

    @Test
    fun `the push request goes back or asks again`() {
        val viewModel = RequestPushViewModel(object : RequestPushRouter {
            override fun goBack() { calls += "back" }
            override fun retry() { calls += "retry" }
        }, errors)
        viewModel.initializeState(null)
        viewModel.onRetry()
        viewModel.onBackPressed()
        // The router calls come in the order of the view model calls.
        assertEquals(listOf("retry", "back"), calls)
    }
}
