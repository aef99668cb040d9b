/*
 * Opens the native review activity in Robolectric, where the Play Store is absent. After the main
 * looper drains, the failed review request must have left the activity finishing.
 */
package ru.quarevio.client.activities.appreview

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeAppReviewActivityTest {
    @Test
    fun withoutThePlayStoreTheReviewRequestFailsAndTheScreenCloses() {
        val activity = Robolectric.buildActivity(NativeAppReviewActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}

