/*
 * Keeps its own formatted copy of the phone number in libphonenumber's AsYouTypeFormatter and
 * makes the EditText show that copy. onTextChanged classifies each edit as a deletion, a paste or
 * a typed character, spots calling codes that switch the country, feeds digits to the formatter
 * and reports the digits, formatted text and validity. afterTextChanged then overwrites the
 * editable with formattedText prefixed by '+', detaching itself while it does so. formattedText,
 * formatter and valid carry state from one callback to the next; the EditText and listener are
 * held weakly.
 */
package ru.quarevio.android.view.phone

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import io.michaelrocks.libphonenumber.android.AsYouTypeFormatter
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.lang.ref.WeakReference

class PhoneWatcher(
    editText: EditText,
    phoneWatcherListener: PhoneWatcherListener,
    region: String,
    util: PhoneNumberUtil
) : TextWatcher {

    private lateinit var formattedText: String
    /**
     * Keeps digits and '+' only; onlyDigitRegex below also drops '+'.
     */
    private val phoneRegex by lazy {
        "[^0-9+]".toRegex()
    }
    private val onlyDigitRegex by lazy {
        "[^0-9]".toRegex()
    }
    private val phoneNumberUtil: PhoneNumberUtil
    private val editTextRef: WeakReference<EditText>
    private val listenerRef: WeakReference<PhoneWatcherListener>
    /**
     * Once true, onTextChanged acts only on deletions.
     */
    private var valid = false
    /**
     * Replaced whenever setCountryCode switches region.
     */
    private var formatter: AsYouTypeFormatter

    init {
        phoneNumberUtil = util
        editTextRef = WeakReference(editText)
        listenerRef = WeakReference(phoneWatcherListener)
        formatter = phoneNumberUtil.getAsYouTypeFormatter(region)
        formattedText = ""
    }

    /**
     * E.g. "+7 701 123" gives "+7701123".
     */
    fun getPhoneDigits(): String {
        return formattedText.replace(phoneRegex, "")
    }

    override fun afterTextChanged(p0: Editable?) {
        // Matching text means the field already shows the formatted copy; this also ends the loop
        // caused by the replace below.
        if(p0?.toString() == this.formattedText) {
            return
        }
        // Detached so the replace does not call back into this watcher.
        editTextRef.get()?.removeTextChangedListener(this)
        // Adds a leading '+', e.g. "" becomes "+".
        val append = if(!this.formattedText.startsWith("+")) {
            "+${this.formattedText}"
        } else {
            this.formattedText
        }
        p0?.replace(0, p0.length, append)
        editTextRef.get()?.addTextChangedListener(this)
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    fun isValidNumber(text: CharSequence) = try {
        // The empty default region means only input that starts with '+' and a calling code
        // parses; a parse failure counts as invalid.
        val numberProto = phoneNumberUtil.parse(text.replace(phoneRegex, ""), "")
        phoneNumberUtil.isValidNumber(numberProto)
    } catch (e: NumberParseException) {
        false
    }

    fun isSupportedCountryCode(code: Int) =
        phoneNumberUtil.supportedCallingCodes.contains(code)

    /**
     * Starts a fresh formatter for the region, feeds '+' and the code's digits, then reports the
     * region. With a null country, the region comes from the code.
     */
    fun setCountryCode(code: Int, country: String?) {
        val country = country ?: phoneNumberUtil.getRegionCodeForCountryCode(code)
        formatter = phoneNumberUtil.getAsYouTypeFormatter(country)
        formatter.inputDigit('+')
        appendDigits(code.toString())
        formattedText = formattedText.trim()
        listenerRef.get()?.onCountryChanged(country)
    }

    fun appendDigits(text: CharSequence) {
        (0 until text.length).forEach {
            val digit = text[it]
            // formattedText ends up as the formatter's output after the last character; a null
            // output becomes "".
            formattedText = formatter.inputDigit(digit) ?: ""
        }
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // A deletion removes characters (before > 0) and inserts none (count == 0).
        val isDelete = p2 > 0 && p3 == 0
        if(isDelete
            || !valid) {
            if(isDelete) {
                // Rebuilds the formatter from the text that remains after the deletion.
                formatter.clear()
                p0?.replace(phoneRegex, "")?.forEach { digit ->
                    formattedText = formatter.inputDigitAndRememberPosition(digit) ?: ""
                }
                formattedText = formattedText.trim()
            }
            // An empty field or a lone '+' clears the flag.
            if(p0.isNullOrEmpty() || p0.toString() == "+") {
                listenerRef.get()?.onCountryChanged(null)
                return
            }
            val digits = p0.replace(onlyDigitRegex, "")
            // More than one inserted character is treated as a paste.
            if(p3 > 1
                && digits.length > 1) {
                // Pasted text: look for a leading calling code of up to four digits
                var rest = digits
                // Tries prefixes of one to four digits, never the whole string, e.g. "4420..."
                // tries 4, then 44, and stops at the first supported code with "20..." as the
                // rest.
                for(i in 1 until kotlin.math.min(5, digits.length)) {
                    val code = try {
                        digits.substring(0, i).toInt()
                    } catch (e: NumberFormatException) {
                        break
                    }
                    if(isSupportedCountryCode(code)) {
                        // Digits starting with "77" pick KZ instead of the code's default
                        // region.
                        if(digits.startsWith("77")) {
                            setCountryCode(code, "KZ")
                        } else {
                            setCountryCode(code, null)
                        }
                        rest = digits.substring(i)
                        break
                    }
                }
                // If nothing follows the code, control falls through to the checks below.
                if(rest.isNotEmpty()) {
                    appendDigits(rest)
                    valid = isValidNumber(p0)
                    listenerRef.get()?.onPhoneChanged(getPhoneDigits(), formattedText, valid)
                    return
                }
            }
            // Short input that is itself a supported code switches the country, e.g. typing "7".
            if(digits.isNotEmpty()
                && digits.length < 5
                && isSupportedCountryCode(digits.toInt())) {
                setCountryCode(digits.toInt(), null)
                return
            }
            // Reached only when 77 is not itself a supported calling code.
            if(digits.length == 2
                && digits.contains("77")) {
                setCountryCode(digits.toInt(), "KZ")
                return
            }
            // Validity is judged on the raw text before the formatter sees the new character.
            valid = isValidNumber(p0)
            if(isDelete) {
                listenerRef.get()?.onPhoneChanged(getPhoneDigits(), formattedText, valid)
            } else {
                // p1 is where the edit starts, so last is the first inserted character.
                val last = p0[p1]
                // Typing at the end feeds one character; an edit anywhere else rebuilds the
                // formatter from all the digits.
                if(p1 == formattedText.length) {
                    formattedText = formatter.inputDigit(last)
                } else {
                    formatter.clear()
                    appendDigits(p0.replace(phoneRegex, ""))
                }
                listenerRef.get()?.onPhoneChanged(getPhoneDigits(), formattedText, valid)
            }
        }
    }

    companion object

    /**
     * phone carries the digits and '+' only; onCountryChanged gets a region code, a raw code, or
     * null to keep the flag as it is.
     */
    interface PhoneWatcherListener {
        fun onPhoneChanged(phone: String, formatted: String, valid: Boolean)
        fun onCountryChanged(code: String?)
    }
}
