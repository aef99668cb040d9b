/*
 * Builds the toolbar from an attribute set that carries tc_title and checks the shown title. It
 * checks that one tap on the back button calls the listener once. It also checks that a badge of
 * 120 reads "99+" and that a badge of 0 is no longer visible.
 */
package ru.quarevio.client.core.designsystem

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.quarevio.client.R

@RunWith(RobolectricTestRunner::class)
class ToolbarComponentTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun titleBackButtonAndABadgeCappedAt99() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.tc_title, "Orders").build()
        val toolbar = ToolbarComponent(activity, attrs)
        // Counts calls to the back listener so the single tap can be checked.
        var backs = 0
        toolbar.setOnBackButtonClickListener { backs++ }

        assertEquals("Orders", toolbar.findViewById<TextView>(R.id.toolbar_title).text.toString())
        toolbar.findViewById<View>(R.id.toolbar_back_button).performClick()
        assertEquals(1, backs)

        toolbar.setBackButtonBadge(120)
        val badge = toolbar.findViewWithTag<TextView>("tag_badge")
        assertEquals("99+", badge.text.toString())
        toolbar.setBackButtonBadge(0)
        // Comparing against VISIBLE accepts either GONE or INVISIBLE.
        assertTrue(badge.visibility != View.VISIBLE)
    }
}
