/*
 * Tests the native-token bridge module, whose getters and setters go through a token storage that
 * it reaches via WeakRefHolder.Holder.ref. With that reference cleared, the getters resolve null
 * or false and writes are ignored. With the application's storage in place, the token, the
 * notification statuses and the transition flag round-trip. Resolved captures what a call
 * resolves, and the reference is cleared after each test.
 */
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
import ru.quarevio.WeakRefHolder
import ru.quarevio.client.MainApplication

@RunWith(RobolectricTestRunner::class)
class ProfiXNativeTokenModuleTest {
    /**
     * Records the value passed to resolve. "unset" shows that resolve was never called, and any
     * reject fails the test with its code.
     */
    private class Resolved : Promise {
        var value: Any? = "unset"
        override fun resolve(value: Any?) {
            this.value = value
        }

        override fun reject(code: String, message: String?) = throw AssertionError(code)
        override fun reject(code: String, throwable: Throwable?) = throw AssertionError(code)
        override fun reject(code: String, message: String?, throwable: Throwable?) = throw AssertionError(code)
    }

    private val module = ProfiXNativeTokenModule(ReactApplicationContext(ApplicationProvider.getApplicationContext()))

    /**
     * Runs call with a new promise and returns what it resolved. This relies on the call resolving
     * before it returns; otherwise "unset" comes back.
     */
    private fun resolved(call: (Promise) -> Unit) = Resolved().also(call).value

    @After
    fun clear() {
        // The holder is static state, so clearing it keeps one test's storage from reaching the
        // next.
        WeakRefHolder.Holder.ref = null
    }

    @Test
    fun withoutALiveStorageGettersGiveNullAndFalseAndSettersAreDropped() {
        WeakRefHolder.Holder.ref = null
        // This save happens while no storage is held, so the obtainToken that follows still gives
        // null.
        module.saveToken("jwt", "7")
        assertNull(resolved(module::obtainToken))
        assertNull(resolved(module::getNotificationsStatuses))
        assertEquals(false, resolved(module::isForcedTransitionFromKMP))
    }

    @Test
    fun tokenStatusesAndTheTransitionFromTheOldAppGoThroughTheStorage() {
        // The storage that the application hands the module at its start.
        val storage = ApplicationProvider.getApplicationContext<MainApplication>().tokenStorage

        module.saveToken("jwt", "7")
        assertEquals("jwt", resolved(module::obtainToken))
        // The second argument of saveToken ends up as the stored credentials' networkId.
        assertEquals("7", storage.credentials?.networkId)

        module.setNotificationsStatuses(true, false)
        val statuses = resolved(module::getNotificationsStatuses) as ReadableArray
        // The statuses come back as a bridge array, in the order they were set.
        assertEquals(listOf(true, false), statuses.toArrayList())

        // On the application's storage the transition flag starts true and reads false once marked
        // finished.
        assertEquals(true, resolved(module::isForcedTransitionFromKMP))
        module.setFinishedForcedTransitionFromKMP()
        assertEquals(false, resolved(module::isForcedTransitionFromKMP))
        // After deletion, obtainToken resolves null again.
        module.deleteToken()
        assertNull(resolved(module::obtainToken))
    }
}
