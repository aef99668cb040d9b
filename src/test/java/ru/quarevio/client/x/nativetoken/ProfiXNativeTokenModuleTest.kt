package ru.quarevio.client.x.nativetoken

import androidx.test.core.app.ApplicationProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.CredentialsHolder
import ru.quarevio.TokenStorageDelegate
import ru.quarevio.WeakRefHolder
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class ProfiXNativeTokenModuleTest {
    private class Resolved : Promise {
        var value: Any? = "unset"
        override fun resolve(value: Any?) {
            this.value = value
        }

        override fun reject(code: String, message: String?) = throw AssertionError(code)
        override fun reject(code: String, throwable: Throwable?) = throw AssertionError(code)
        override fun reject(code: String, message: String?, throwable: Throwable?) = throw AssertionError(code)
    }

    private class Storage : TokenStorageDelegate {
        var saved: CredentialsHolder? = null
        var push = false
        var email = false
        var transitionFinished = false
        override fun saveCredentials(credentials: CredentialsHolder) {
            saved = credentials
        }

        override fun getCredentials() = saved
        override fun clearToken() {
            saved = null
        }

        override fun getEndpoints() = null
        override fun setEndpoints(endpoints: String) {}
        override fun getNotificationsToken() = "push-token"
        override fun setNotificationsStatuses(isPushEnabled: Boolean, isEmailEnabled: Boolean) {
            push = isPushEnabled
            email = isEmailEnabled
        }

        override fun isPushEnabled() = push
        override fun isEmailEnabled() = email
        override fun isForcedTransitionFromKMP() = !transitionFinished
        override fun markForcedTransitionFinished() {
            transitionFinished = true
        }
    }

    private val module = ProfiXNativeTokenModule(ReactApplicationContext(ApplicationProvider.getApplicationContext()))

    private fun resolved(call: (Promise) -> Unit) = Resolved().also(call).value

    @After
    fun clear() {
        WeakRefHolder.Holder.ref = null
    }

    @Test
    fun withoutALiveStorageGettersGiveNullAndFalseAndSettersAreDropped() {
        module.saveToken("jwt", "7")
        assertNull(resolved(module::obtainToken))
        assertNull(resolved(module::getNotificationsStatuses))
        assertEquals(false, resolved(module::isForcedTransitionFromKMP))
    }

    @Test
    fun tokenStatusesAndTheTransitionFromTheOldAppGoThroughTheStorage() {
        val storage = Storage()
        WeakRefHolder.Holder.ref = WeakReference(storage)

        module.saveToken("jwt", "7")
        assertEquals("jwt", resolved(module::obtainToken))
        assertEquals("7", storage.saved?.networkId)

        module.setNotificationsStatuses(true, false)
        val statuses = resolved(module::getNotificationsStatuses) as ReadableArray
        assertEquals(listOf(true, false), statuses.toArrayList())

        assertEquals(true, resolved(module::isForcedTransitionFromKMP))
        module.setFinishedForcedTransitionFromKMP()
        assertEquals(false, resolved(module::isForcedTransitionFromKMP))
        module.deleteToken()
        assertNull(resolved(module::obtainToken))
    }
}
