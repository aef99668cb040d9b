/*
 * Checks the loading state of LButton. setLoading(true) disables the button at once, but the
 * progress indicator is added only after a delay, so advancing the clock 300 ms makes it appear.
 * setLoading(false) re-enables the button and hides the indicator. A load that ends before the
 * delay never adds the indicator. JUnit builds a new instance per test, so each test gets its own
 * activity and button.
 */
package ru.quarevio.client.core.designsystem.button

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DefaultButtonTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val button = LButton(activity, Robolectric.buildAttributeSet().build()).also(activity::setContentView)

    @Test
    fun loadingDisablesAtOnceShowsTheLoaderLaterAndHidesItAgain() {
        button.setText("Send")
        button.setLoading(true)
        assertFalse(button.isEnabled)
        // A null lookup shows the indicator isn't in the hierarchy yet, not merely hidden.
        assertNull(button.findViewWithTag<View>("progress_indicator"))

        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS)
        val loader = button.findViewWithTag<View>("progress_indicator")
        assertEquals(View.VISIBLE, loader.visibility)
        // The label stays in place while loading.
        assertEquals("Send", button.findViewWithTag<TextView>("text_view").text.toString())

        button.setLoading(false)
        assertTrue(button.isEnabled)
        assertEquals(View.GONE, loader.visibility)
    }

    @Test
    fun aLoadEndedWithinTheDelayNeverShowsTheLoader() {
        button.setLoading(true)
        button.setLoading(false)
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS)
        // Ending the load before the delay runs out means the indicator is never added.
        assertNull(button.findViewWithTag<View>("progress_indicator"))
        assertTrue(button.isEnabled)
    }
}
