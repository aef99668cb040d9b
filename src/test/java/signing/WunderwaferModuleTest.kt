/*
 * Checks that computeSign in the Wunderwafer Expo module turns a signing failure into a rejection.
 * A single space as input gives reject code SIGN_ERROR, keeps the IllegalArgumentException as the
 * cause, and resolves nothing.
 */
package signing

import expo.modules.kotlin.Promise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class WunderwaferModuleTest {
    private class Recorder : Promise {
        var value: Any? = null
        var code: String? = null
        var cause: Throwable? = null
        override fun resolve(value: Any?) {
            this.value = value
        }

        override fun reject(code: String, message: String?, cause: Throwable?) {
            this.code = code
            this.cause = cause
        }
    }

    private val definition = WunderwaferModule().definition()

    @Test
    fun aBridgeFailureRejectsWithSignErrorKeepingTheCause() {
        val promise = Recorder().also { definition.callAsync("computeSign", it, " ") }
        assertEquals("SIGN_ERROR", promise.code)
        assertTrue(promise.cause is IllegalArgumentException)
        assertNull(promise.value)
    }
}
