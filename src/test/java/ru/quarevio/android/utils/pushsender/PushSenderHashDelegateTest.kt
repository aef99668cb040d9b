/*
 * Reads a property delegated to PushSenderHashDelegate, built from two fixed inputs, and compares
 * it with a fixed lower-case hex string.
 */
package ru.quarevio.android.utils.pushsender

import org.junit.Assert.assertEquals
import org.junit.Test

class PushSenderHashDelegateTest {

    @Test
    fun hashIsTheMd5OfTheAppsFlyerIdAndSaltInLowerHexAsThePropertyReadsIt() {
        val hash: String by PushSenderHashDelegate("appsflyer-1", "push-salt")

        assertEquals("fa37e8c71cac03ddacdafee53f04db5c", hash)
    }
}
