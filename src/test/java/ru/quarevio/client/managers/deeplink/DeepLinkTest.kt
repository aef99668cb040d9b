/*
 * Follows deep links through the app. The DeepLinkParser from the app component converts a link
 * into an intent, ProfiDeepLinkActivity receives VIEW intents and starts AppActivity, and
 * FcmService turns a push carrying a deeplink into a notification whose tap follows the same path.
 * Tests build activities and services with Robolectric and idle the main looper until the expected
 * fragment or server record appears. The server keeps, per device, the hashes of the pushes
 * opened, which is how the opened receipt is checked.
 */
package ru.quarevio.client.managers.deeplink

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.Credential
import ru.quarevio.DeepLinkParser
import ru.quarevio.appComponent
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.features.settings.view.SettingsFragment
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.service.FcmService
import ru.quarevio.shared.network.credential.JwtCredentialType

/** Deep links: the app's converter turns a link into the intent that opens its page; the trampoline opens it in the app. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest : AppBackendTest() {

    @Test
    fun aSettingsLinkOpensTheSettingsScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Cast to DeepLinkParser to reach convertLink.
        val converter = appComponent(app).deepLinkConverterProvider.get() as DeepLinkParser

        val result = converter.convertLink("profiapp://quarevio.ru/settings?force=true")
        // setClass fixes AppActivity as the target, so the extras set by the converter decide
        // which page opens.
        val intent = result.intentFactory!!.setClass(app, AppActivity::class.java)
        assertEquals(DeepLinkPage.SETTINGS, intent.getSerializableExtra(DeepLinkParam.PAGE.key))
        // isInternal is true for a link the app opens itself.
        assertTrue(result.isInternal)

        val activity = Robolectric.buildActivity(AppActivity::class.java, intent).setup().get()
        // Idling runs the posted fragment transaction before the lookup by SettingsFragment.TAG.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(SettingsFragment.TAG))
    }

    @Test
    fun aLinkOpensItsPageThroughTheTrampoline() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // Both a stored client token and a session token are set before the link is sent.
        MainApplication.PreferencesCredentialStore(app)
            .save(Credential(backend.state.issueToken("CLIENT", "42").token, JwtCredentialType.CLIENT))
        app.userSession.setToken("lk")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("profiapp://quarevio.ru/settings?force=true"))
        // Restricting the query to the app's package shows that ProfiDeepLinkActivity is the only
        // activity that takes this link.
        assertEquals(
            ProfiDeepLinkActivity::class.java.name,
            app.packageManager.queryIntentActivities(link.setPackage(app.packageName), 0).single().activityInfo.name,
        )

        val trampoline = Robolectric.buildActivity(ProfiDeepLinkActivity::class.java, link).setup().get()
        // The trampoline finishes itself after handing the link on.
        assertTrue(trampoline.isFinishing)
        // No AppActivity is open: the app is started, and its page opens once the activity is ready.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AppActivity::class.java.name, started.component?.className)
        val activity = Robolectric.buildActivity(AppActivity::class.java, started).setup().get()
        // Polls for up to 10 s and fails with a message if the settings fragment never appears.
        val end = System.currentTimeMillis() + 10_000
        while (activity.supportFragmentManager.findFragmentByTag(SettingsFragment.TAG) == null) {
            check(System.currentTimeMillis() < end) { "the link's page did not open" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun openingAPushSendsItsOpenedReceiptWithItsHash() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // The token is registered before the message arrives, each through a freshly created
        // service.
        Robolectric.buildService(FcmService::class.java).create().get().onNewToken("fcm-open-1")
        // The hsh value is the hash expected back in the device's opened list.
        Robolectric.buildService(FcmService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("hsh", "push-open-1"); putString("message", "Hi"); putString("deeplink", "profiapp://quarevio.ru/settings?force=true")
        }))

        // Sending the only notification's content intent starts the trampoline, which is then
        // built from the next started activity.
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent.send()
        Robolectric.buildActivity(ProfiDeepLinkActivity::class.java, shadowOf(app).nextStartedActivity).setup()

        // Read again on each poll, since the device entry may only appear once the receipt is
        // sent.
        val device = { backend.state.data.pushSender.devices[app.userSession.getUid()] }
        val end = System.currentTimeMillis() + 10_000
        // Waits up to 10 s for a non-empty opened list; a timeout here does not throw but fails on
        // the assertion below.
        while (device()?.opened.isNullOrEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(listOf("push-open-1"), device()?.opened)
    }

    @Test
    fun aLinkWithoutItsRequiredParametersIsNotOpenedByTheApp() {
        val converter = appComponent(RuntimeEnvironment.getApplication()).deepLinkConverterProvider.get() as DeepLinkParser

        // A webview link that lacks its required parameters and an https link with another scheme
        // and host both come back as not internal.
        assertEquals(false, converter.convertLink("profiapp://quarevio.ru/webview?title=t").isInternal)
        assertEquals(false, converter.convertLink("https://example.org/settings").isInternal)
    }
}
