package ru.quarevio.android.view.phone

import android.widget.EditText
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PhoneWatcherTest {
    private val context = RuntimeEnvironment.getApplication()
    private val reported = mutableListOf<Triple<String, String, Boolean>>()
    private val listener = object : PhoneWatcher.PhoneWatcherListener {
        override fun onPhoneChanged(phone: String, formatted: String, valid: Boolean) {
            reported += Triple(phone, formatted, valid)
        }
        override fun onCountryChanged(code: String?) {}
    }

    private fun field(): EditText {
        val field = EditText(context)
        field.addTextChangedListener(PhoneWatcher(field, listener, "RU", PhoneNumberUtil.createInstance(context)))
        return field
    }

    @Test
    fun pastedNumberIsFormattedAndValid() {
        val field = field()
        field.setText("+79123456789")
        assertEquals(Triple("+79123456789", "+7 912 345-67-89", true), reported.last())
        assertEquals("+7 912 345-67-89", field.text.toString())
    }
}
