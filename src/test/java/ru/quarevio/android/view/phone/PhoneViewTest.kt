/*
 * Types digits into PhoneView's EditText and checks what its PhoneViewListener receives (raw
 * number, formatted text, validity), along with the text field and the view's own phone and valid
 * values.
 */
package ru.quarevio.android.view.phone

import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.client.R

@RunWith(RobolectricTestRunner::class)
class PhoneViewTest {

    private val view = PhoneView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
    private val reported = mutableListOf<Triple<String, String, Boolean>>()
    /**
     * Looked up once, after the view has inflated its layout.
     */
    private val field = view.findViewById<EditText>(R.id.phone_text)

    init {
        view.setOnPhoneListener(object : PhoneView.PhoneViewListener {
            override fun onPhoneChanged(phone: String, formatted: String, valid: Boolean) {
                reported += Triple(phone, formatted, valid)
            }
        })
    }

    /**
     * Appends one character at a time, so the view reacts to each digit as a separate edit.
     */
    private fun type(digits: String) = digits.forEach { field.text.append(it) }

    @Test
    fun typedNumberIsFormattedAndValidatedAfterThePrefilledCode() {
        // The field starts with the country code already filled in, and the flag view shows the
        // flag characters for it.
        assertEquals("+7", field.text.toString())
        assertEquals("\uD83C\uDDF7\uD83C\uDDFA", view.findViewById<TextView>(R.id.country_flag).text.toString())

        // Nine digits after +7 are one short of a full number, so the last report says not valid.
        type("912345678")
        assertFalse(reported.last().third)
        assertFalse(view.valid)

        // The tenth digit completes it: the raw number has no spaces, the formatted one groups as
        // 3-3-2-2, and the field itself is rewritten with the formatted text.
        type("9")
        assertEquals(Triple("+79123456789", "+7 912 345-67-89", true), reported.last())
        assertEquals("+7 912 345-67-89", field.text.toString())
        assertTrue(view.valid)
        assertEquals("+79123456789", view.phone)
    }
}
