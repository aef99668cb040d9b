/*
 * Wraps an LTextField in TextFieldLimitLayout and sets text to check the length counter and error.
 * The first test sets the threshold to 5 and the maximum to 10 through properties. The counter
 * stays hidden at 4 characters, reads "6/10" at 6, and at 11 turns the error colour while the
 * inline error shows. The second test gives the same kind of settings as XML attributes with
 * tfl_error_view "2". There, going past the limit adds a tip text view straight to the window's
 * decor view instead of the inline error, and that tip is detached once the text is back within
 * the limit.
 */
package ru.quarevio.client.core.designsystem.textfield.validation

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.text.LTextField

@RunWith(RobolectricTestRunner::class)
class TextFieldLimitLayoutTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun counterAppearsAtTheThresholdAndTurnsIntoAnErrorPastTheLimit() {
        val layout = TextFieldLimitLayout(context, Robolectric.buildAttributeSet().build())
        val field = LTextField(context, Robolectric.buildAttributeSet().build())
        layout.addView(field)
        // The limits are set after the field is added; the checks below show they still govern the
        // counter.
        layout.showLimitTextOn = 5
        layout.maxTextLength = 10
        val counter = layout.findViewById<TextView>(R.id.text_field_limit_counter)
        val error = layout.findViewById<TextView>(R.id.text_field_limit_error_text)

        // 4 characters is below the threshold of 5, so the counter stays hidden.
        field.editTextView.setText("1234")
        assertEquals(View.GONE, counter.visibility)

        // 6 characters reaches the threshold but stays within 10, so the counter reads "6/10" with
        // no error.
        field.editTextView.setText("123456")
        assertEquals(View.VISIBLE, counter.visibility)
        assertEquals("6/10", counter.text.toString())
        assertEquals(View.GONE, error.visibility)

        // Appending five characters makes 6 + 5 = 11, one past the maximum of 10.
        field.editTextView.append("78901")
        assertEquals("11/10", counter.text.toString())
        assertEquals(ContextCompat.getColor(context, R.color.button_red_text_disabled), counter.currentTextColor)
        assertEquals(View.VISIBLE, error.visibility)
    }

    @Test
    fun bannerErrorViewShowsATipOverTheWindowPastTheLimitAndHidesItBelow() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.tfl_error_view, "2")
            .addAttribute(R.attr.tfl_show_limit_text_on, "1")
            .addAttribute(R.attr.tfl_max_text_length, "3")
            .build()
        val layout = TextFieldLimitLayout(activity, attrs)
        val field = LTextField(activity, Robolectric.buildAttributeSet().build())
        layout.addView(field)
        activity.setContentView(layout)
        val decor = activity.window.decorView as ViewGroup
        val tipText = activity.getString(R.string.text_field_limit_default_error_text)

        // 4 characters is over the maximum of 3. single fails unless exactly one decor child shows
        // the default error text.
        field.editTextView.setText("1234")
        val tip = decor.children.filterIsInstance<TextView>().single { it.text.toString() == tipText }
        // In this mode the inline error stays GONE.
        assertEquals(View.GONE, layout.findViewById<TextView>(R.id.text_field_limit_error_text).visibility)

        field.editTextView.setText("123")
        // At 3 characters the text equals the maximum, and the tip has been removed from its
        // parent.
        assertNull(tip.parent)
    }
}
