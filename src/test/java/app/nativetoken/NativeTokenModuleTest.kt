/*
 * Drives the React Native token module's definition through its named calls once MainActivity is
 * running, and checks that each call reaches the native side: session tokens saved and deleted,
 * endpoints that change the warp address, the stored push token, notification statuses, the user
 * id and the build type.
 */
package app.nativetoken

import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainActivity
import ru.quarevio.client.MainApplication

/** The JS token module over the native session that the React Native shell hands it when it starts. */
@RunWith(RobolectricTestRunner::class)
class NativeTokenModuleTest : AppBackendTest() {
    private val module = NativeTokenModule().definition()

    @Test
    fun tokenEndpointsAndNotificationStatusesReachTheNativeSession() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // The push token is written before the activity starts, and getNotificationsToken later
        // returns it.
        app.getSharedPreferences("push_tokens", Context.MODE_PRIVATE).edit().putString("push_token", "fcm-token").commit()
        val skipSplash = Bundle().apply { putString("isSkipSplashScreen", "true") }
        // The activity is set up, with launchArgs carrying isSkipSplashScreen, before any module
        // call.
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("launchArgs", skipSplash)).setup()
        assertEquals("RNProfiXNativeTokenModule", module.name)

        // The test starts from no token, so the first obtainToken gives null whatever the session
        // held before.
        module.call("deleteToken")
        assertNull(module.call("obtainToken"))
        module.call("saveToken", "jwt-1", null)
        assertEquals("jwt-1", module.call("obtainToken"))
        module.call("deleteToken")
        assertNull(module.call("obtainToken"))

        module.call("setEndpoints", """{"gateEndpoint":"${backend.url}","rtpEndpoint":"http://rtp.test","logEndpoint":"http://log.test"}""")
        // The warp endpoint is the gate endpoint with a trailing slash added.
        assertEquals("${backend.url}/", app.endPointRegulator.currentEndpoint().warp)
        assertEquals("fcm-token", module.call("getNotificationsToken"))

        module.call("setNotificationsStatuses", false, true)
        assertEquals(listOf(false, true), module.call("getNotificationsStatuses"))
        assertEquals(app.userManager.appsFlyerId, module.call("getUID"))
        assertEquals("huawei", module.call("getBuildType"))
    }
}
