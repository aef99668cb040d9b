/*
 * Calls the advertising-id module's getAdvertisingId with a promise that records whether it was
 * resolved or rejected. It waits on a latch for either answer and expects a rejection carrying the
 * module's error code. It also checks the module's bridge name.
 */
package ru.quarevio.client.x.advertising_id

import androidx.test.core.app.ApplicationProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ProfiXAdvertisingIDModuleTest {
    @Test
    fun withoutPlayServicesThePromiseIsRejected() {
        val module = ProfiXAdvertisingIDModule(ReactApplicationContext(ApplicationProvider.getApplicationContext()))
        val done = CountDownLatch(1)
        var outcome: String? = null
        // Every reject overload ends in the three-argument one, so any rejection records its code
        // and releases the latch just as resolve does.
        module.getAdvertisingId(object : Promise {
            override fun resolve(value: Any?) {
                outcome = "resolved $value"; done.countDown()
            }

            override fun reject(code: String, message: String?) = reject(code, message, null)
            override fun reject(code: String, throwable: Throwable?) = reject(code, throwable?.message, throwable)
            override fun reject(code: String, message: String?, throwable: Throwable?) {
                outcome = code; done.countDown()
            }
        })
        // The answer may come from another thread. The latch returns false after ten seconds
        // without one, which fails the test.
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals("ProfiXAdvertisingID", module.name)
        assertEquals("E_ADVERTISING_ID_ERROR", outcome)
    }
}
