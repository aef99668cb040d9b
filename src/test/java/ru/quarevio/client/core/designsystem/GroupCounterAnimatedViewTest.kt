/*
 * Sets the counter to several values and lets each animation finish by advancing the main looper
 * clock one second. It then reads the digits back from the left, center and right slots. Hidden
 * slots add nothing, so "42" means exactly two slots are visible.
 */
package ru.quarevio.client.core.designsystem

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.client.R

@RunWith(RobolectricTestRunner::class)
class GroupCounterAnimatedViewTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val counter = GroupCounterAnimatedView(activity).also(activity::setContentView)

    /**
     * Returns the current text of the slot's digit, or an empty string when the slot isn't
     * VISIBLE.
     */
    private fun digit(slot: Int): String {
        val view = counter.findViewById<CounterAnimatedView>(slot)
        return if (view.visibility == View.VISIBLE) {
            view.findViewById<TextView>(R.id.currentTextView).text.toString()
        } else {
            ""
        }
    }

    private fun shown() = digit(R.id.left) + digit(R.id.center) + digit(R.id.right)

    @Test
    fun rollsToEachNewCountAndCapsAt999() {
        // A new counter shows a single 0 with the other slots hidden.
        assertEquals("0", shown())

        counter.setValue(42)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals("42", shown())

        // 1500 has four digits, and the counter is expected to cap at 999.
        counter.setValue(1500)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals("999", shown())

        // Dropping from three digits to one must hide two slots again.
        counter.setValue(7)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals("7", shown())
    }
}
