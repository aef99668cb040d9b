/*
 * Builds an alert with AlertBuilder inside a Robolectric AppCompatActivity, giving it a title
 * resource, a subtitle string and only a primary action. It then checks the two texts, that the
 * black button is hidden, and that clicking the red button runs the action once and closes the
 * dialog.
 */
package ru.quarevio.android.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.quarevio.client.R

@RunWith(RobolectricTestRunner::class)
class AlertBuilderTest {

    @Test
    fun primaryButtonRunsItsActionAndClosesTheAlert() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var confirmed = 0
        val dialog = AlertBuilder(activity).apply {
            titleResId = R.string.error_common_title
            subtitle = "Try once more"
            primaryButtonResId = R.string.error_retry
            // Counts the calls, so the test can check the action ran exactly once.
            onPrimaryButtonClick = { confirmed++ }
        }.build()
        dialog.show()

        assertEquals(activity.getString(R.string.error_common_title), dialog.findViewById<TextView>(R.id.alert_tv_title)!!.text.toString())
        assertEquals("Try once more", dialog.findViewById<TextView>(R.id.alert_tv_subtitle)!!.text.toString())
        // No second button was configured, and the black button is expected to be GONE.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.alert_btn_black)!!.visibility)

        // The red button carries the primary action.
        dialog.findViewById<View>(R.id.alert_btn_red)!!.performClick()
        assertEquals(1, confirmed)
        assertFalse(dialog.isShowing)
    }
}
