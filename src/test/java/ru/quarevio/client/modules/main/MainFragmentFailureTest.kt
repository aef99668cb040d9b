/*
 * Stops the test backend, then starts the app's activity and polls for up to ten seconds until a
 * toast appears. It then checks that the generic failure text was shown.
 */
package ru.quarevio.client.modules.main

// A class of its own, since it stops the backend stand-in that its class started.

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.modules.activities.AppActivity

@RunWith(RobolectricTestRunner::class)
class MainFragmentFailureTest : AppBackendTest() {
    @Test
    fun aFailedLoadTellsSomethingWentWrong() {
        // Stopped before the activity starts, so its first load already fails.
        backend.stop()
        Robolectric.buildActivity(AppActivity::class.java).setup().get()

        // The deadline is 10_000 ms from now; the loop ends at the first toast or at the deadline.
        val until = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            // The 20 ms sleep lets work off the main thread go on between idles of the main
            // looper.
            Thread.sleep(20)
        }
        // showedToast looks for this exact text among the toasts shown.
        assertTrue(ShadowToast.showedToast("Something went wrong, try again"))
    }
}
