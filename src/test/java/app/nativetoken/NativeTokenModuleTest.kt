package app.nativetoken

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class NativeTokenModuleTest {
    private class Session : NativeTokenStorageDelegate {
        var saved: SavedToken? = null
        var endpoints: String? = null
        var push = true
        var ads = false
        override fun saveSession(info: SavedToken) {
            saved = info
        }

        override fun loadSession() = saved
        override fun clearCredentials() {
            saved = null
        }

        override fun getProviderName() = "huawei"
        override fun getAuthHeader() = "campaign"
        override fun getDeviceToken() = "fcm-token"
        override fun getPushToken() = "media"
        override fun getUserId() = "uid-1"
        override fun isNotificationsEnabled() = push
        override fun isAdsAllowed() = ads
        override fun setNotificationSettings(notificationsEnabled: Boolean, adsAllowed: Boolean) {
            push = notificationsEnabled
            ads = adsAllowed
        }

        override fun updateEndpoints(endpointsJson: String) {
            endpoints = endpointsJson
        }
    }

    private val module = NativeTokenModule().definition()

    @Test
    fun tokenEndpointsAndNotificationStatusesReachTheNativeSession() {
        val session = Session()
        TokenStorage.markShown(session)
        assertEquals("RNProfiXNativeTokenModule", module.name)

        assertNull(module.call("obtainToken"))
        module.call("saveToken", "jwt-1", "42")
        assertEquals(SavedToken("jwt-1", "42"), session.saved)
        assertEquals("jwt-1", module.call("obtainToken"))
        module.call("deleteToken")
        assertNull(module.call("obtainToken"))

        module.call("setEndpoints", """{"gateEndpoint":"https://gate.test"}""")
        assertEquals("""{"gateEndpoint":"https://gate.test"}""", session.endpoints)
        assertEquals("fcm-token", module.call("getNotificationsToken"))

        assertEquals(listOf(true, false), module.call("getNotificationsStatuses"))
        module.call("setNotificationsStatuses", false, true)
        assertEquals(listOf(false, true), module.call("getNotificationsStatuses"))
        assertEquals("uid-1", module.call("getUID"))
        assertEquals("huawei", module.call("getBuildType"))
    }
}
