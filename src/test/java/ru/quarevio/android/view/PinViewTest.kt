/*
 * Types digits one at a time into PinView's EditText and records what its PinEnteredListener
 * reports, then checks the reported events, the view's pin and the fourth digit cell.
 */
package ru.quarevio.android.view

import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.client.R

@RunWith(RobolectricTestRunner::class)
class PinViewTest {

    /**
     * The view is built from an empty attribute set, so it uses its defaults.
     */
    private val view = PinView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
    private val events = mutableListOf<String>()

    init {
        // Completed pins are recorded as themselves and incomplete ones as "incomplete", so the
        // order of events can be checked as one list.
        view.pinEnteredListener = object : PinView.PinEnteredListener {
            override fun onPinEntered(pin: String) {
                events += pin
            }

            override fun onPinIncomplete() {
                events += "incomplete"
            }
        }
    }

    @Test
    fun fourTypedDigitsFillTheCellsAndAreReported() {
        val input = view.findViewById<EditText>(R.id.et_pin_code)
        "12345".forEach { input.text.append(it) }

        // Each of the first three digits reports incomplete and the fourth reports the whole pin;
        // the fifth digit adds no event and leaves the pin at four digits.
        assertEquals(listOf("incomplete", "incomplete", "incomplete", "1234"), events)
        assertEquals("1234", view.pin)
        // The fourth cell shows the fourth digit typed.
        assertEquals("4", view.findViewById<TextView>(R.id.tv_pin_4).text.toString())
    }
}
