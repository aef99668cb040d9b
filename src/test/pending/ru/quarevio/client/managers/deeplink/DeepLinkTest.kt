package ru.quarevio.client.managers.deeplink

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.DeepLinkParser
import ru.quarevio.appComponent
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.features.settings.view.SettingsFragment
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam
import ru.quarevio.client.modules.activities.AppActivity

/** Waits for AppActivity (issue 11): the app's converter turns a link into the intent that opens its page. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest : AppBackendTest() {

    @Test
    fun aSettingsLinkOpensTheSettingsScreen() {
        val app = RuntimeEnvironment.getApplication()
        val converter = appComponent(app).deepLinkConverterProvider.get() as DeepLinkParser

        val result = converter.convertLink("profiapp://quarevio.ru/settings?force=true")
        val intent = result.intentFactory!!.setClass(app, AppActivity::class.java)
        assertEquals(DeepLinkPage.SETTINGS, intent.getSerializableExtra(DeepLinkParam.PAGE.key))
        assertTrue(result.isInternal)

        val activity = Robolectric.buildActivity(AppActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(SettingsFragment.TAG))
    }

    @Test
    fun aLinkWithoutItsRequiredParametersIsNotOpenedByTheApp() {
        val converter = appComponent(RuntimeEnvironment.getApplication()).deepLinkConverterProvider.get() as DeepLinkParser

        assertEquals(false, converter.convertLink("profiapp://quarevio.ru/webview?title=t").isInternal)
        assertEquals(false, converter.convertLink("https://example.org/settings").isInternal)
    }
}
