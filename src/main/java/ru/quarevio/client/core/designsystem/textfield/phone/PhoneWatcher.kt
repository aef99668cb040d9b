/*
 * A TextWatcher that reformats a phone number while it is typed, detects its country calling code
 * and reports the number, its formatted form and its validity. onTextChanged chooses a path by
 * edit kind (removal, replacement, multi-character insertion or single insertion) and updates
 * formattedNumber through a region-bound AsYouTypeFormatter, which setCountryCode swaps when a new
 * calling code is recognised. afterTextChanged then writes formattedNumber back into the editor
 * with a leading "+". The field and the listener are held through weak references.
 */
package ru.quarevio.client.core.designsystem.textfield.phone

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

import java.lang.ref.WeakReference

import ru.quarevio.AsYouTypeFormatter

class PhoneWatcher(
    editText: EditText,
    listener: PhoneWatcherListener,
    regionCode: String,
    private val phoneUtil: PhoneNumberUtil,
) : TextWatcher {

    companion object

    /**
     * phoneRegex keeps digits and '+'; onlyDigitRegex keeps digits alone.
     */
    private val phoneRegex: Regex by lazy { "[^0-9+]".toRegex() }
    private val onlyDigitRegex: Regex by lazy { "[^0-9]".toRegex() }

    /**
     * The latest formatter output; afterTextChanged compares the editor text with it to decide
     * whether to rewrite.
     */
    private var formattedNumber: String = ""
    /**
     * Once the referenced field or listener is collected, the calls made through these references
     * are skipped.
     */
    private val editTextWeakReference = WeakReference(editText)
    private val listenerWeakReference = WeakReference(listener)
    /**
     * A var because setCountryCode replaces it with a formatter for the newly detected region.
     */
    private var formatter = AsYouTypeFormatter(phoneUtil, regionCode)
    private var numberValid: Boolean = false

    interface PhoneWatcherListener {
        fun onPhoneChanged(number: String, formattedPhone: String, valid: Boolean)
        fun onPrefixChanged(prefix: String?)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // True for any removal with nothing inserted, whether of one character or several.
        val deleteSingleChar = before > 0 && count == 0
        // Once the number is valid, pure insertions are ignored. Removals and replacements are
        // processed again.
        if (before == 0 && numberValid) return
        // A replacement removes and inserts at once, so the formatter's state no longer matches
        // the text and is restarted.
        if (before > 0 && count > 0) formatter.clear()
        // On removal the formatter is rebuilt by feeding every remaining digit and '+' in order;
        // the last output, trimmed, becomes formattedNumber.
        if (deleteSingleChar) {
            formatter.clear()
            s?.also {
                val numberWithoutSymbols = it.toString().replace(phoneRegex, "")
                for (char in numberWithoutSymbols) {
                    formattedNumber = formatter.inputDigitWithOptionToRememberPosition(char, true) ?: ""
                }
            }
            formattedNumber = formattedNumber.trim()
        }
        // Empty text or a lone "+" clears the prefix and reports no phone change.
        if (s.isNullOrEmpty() || s.toString() == "+") {
            listenerWeakReference.get()?.onPrefixChanged(null)
        } else {
            val numberWithoutSymbols = s.toString().replace(onlyDigitRegex, "")

            // Several digits arrived at once, as from a paste. Codes of one to four leading digits
            // are tried, shortest first, and the first one found in the calling-code map wins.
            if (count > 1 && numberWithoutSymbols.length > 1) {

                // Several digits arrived at once: look for a leading country calling code.
                var remainingNumber = numberWithoutSymbols
                for (iCode in 1 until minOf(5, numberWithoutSymbols.length)) {
                    try {
                        val code = numberWithoutSymbols.substring(0, iCode).toInt()
                        val isSupportedCode = isSupportedCode(code)
                        if (!isSupportedCode) continue

                        when {
                            // Example: pasted digits 77011234567 match code 7 at one digit;
                            // because they start with 77, region KZ is forced and 7011234567 is
                            // formatted as the rest.
                            numberWithoutSymbols.startsWith("77") -> {
                                setCountryCode(code, "KZ")
                            }

                            else -> {
                                setCountryCode(code, null)
                            }
                        }

                        remainingNumber = numberWithoutSymbols.substring(iCode)
                        break
                    } catch (_: NumberFormatException) {
                        break
                    }
                }
                // When only a calling code was pasted, nothing remains and control falls through
                // to the short-number checks below.
                if (remainingNumber.isNotEmpty()) {
                    formatDigits(remainingNumber)
                    // Validity is judged on the raw editor text, not on formattedNumber.
                    numberValid = s.toString().isValidNumber()
                    listenerWeakReference.get()?.onPhoneChanged(getCleanNumber(), formattedNumber, numberValid)
                    return
                }
            }

            // Up to four digits that form a supported calling code switch the region and return
            // without a phone callback. Example: text "+1" gives code 1.
            if (numberWithoutSymbols.isNotEmpty() && numberWithoutSymbols.length < 5) {
                if (isSupportedCode(numberWithoutSymbols.toInt())) {
                    setCountryCode(numberWithoutSymbols.toInt(), null)
                    return
                }
            }

            // Reached only when 77 is not a key of the calling-code map; 77 is passed as the code
            // with region KZ.
            if (numberWithoutSymbols.length == 2 && numberWithoutSymbols.startsWith("77")) {
                setCountryCode(numberWithoutSymbols.toInt(), "KZ")
                return
            }
            numberValid = s.toString().isValidNumber()

            // formattedNumber was already rebuilt above, so a removal only needs to be reported.
            if (deleteSingleChar) {
                listenerWeakReference.get()?.onPhoneChanged(getCleanNumber(), formattedNumber, numberValid)
                return
            }

            // start points at the first inserted character. When it lands at the end of the
            // formatted text it is fed on its own; an insertion in the middle rebuilds the whole
            // number.
            val newChar = s[start]
            if (start == formattedNumber.length) {
                formattedNumber = formatter.inputDigitWithOptionToRememberPosition(newChar, false)
            } else {
                formatter.clear()
                formatDigits(s.toString().replace(phoneRegex, ""))
            }

            listenerWeakReference.get()?.onPhoneChanged(getCleanNumber(), formattedNumber, numberValid)
        }
    }

    /**
     * The listener is removed during replace so that the rewrite does not trigger this watcher
     * again, and is added back afterwards. Example: formattedNumber "7 701" is written as "+7
     * 701".
     */
    override fun afterTextChanged(s: Editable?) {
        if (s?.toString() == formattedNumber) return
        editTextWeakReference.get()?.removeTextChangedListener(this)
        var number = formattedNumber
        if (!number.startsWith("+")) {
            number = "+$number"
        }
        s?.replace(0, s.length, number)
        editTextWeakReference.get()?.addTextChangedListener(this)
    }

    /**
     * Any parse failure counts as not valid rather than being thrown to the caller.
     */
    private fun String.isValidNumber(): Boolean {
        return try {
            phoneUtil.isValidNumber(phoneUtil.parse(replace(phoneRegex, "")))
        } catch (_: NumberParseException) {
            false
        }
    }

    private fun isSupportedCode(code: Int): Boolean {
        // A code is supported only if it is a key of the library's calling-code-to-regions map.
        return code in phoneUtil.countryCallingCodeToRegionCodeMap.keys
    }

    /**
     * Without an explicit region, the main region for the code is used. Digits typed earlier are
     * dropped from formattedNumber, which becomes the '+' and the code. The chosen region is
     * reported as the new prefix.
     */
    private fun setCountryCode(code: Int, regionCode: String?) {
        val regionCodeLocal = regionCode ?: phoneUtil.getRegionCodeForCountryCode(code)
        formatter = AsYouTypeFormatter(phoneUtil, regionCodeLocal)
        formatter.inputDigit('+')
        formatDigits(code.toString())
        formattedNumber = formattedNumber.trim()
        listenerWeakReference.get()?.onPrefixChanged(regionCodeLocal)
    }

    /**
     * Each character is fed in order and only the output after the last one is kept; a null output
     * becomes "". Empty input leaves formattedNumber unchanged.
     */
    private fun formatDigits(digits: CharSequence) {
        for (char in digits) {
            formattedNumber = formatter.inputDigit(char) ?: ""
        }
    }

    /**
     * Keeps only digits and '+', so "+7 701 123" becomes "+7701123".
     */
    fun getCleanNumber(): String {
        return formattedNumber.replace(phoneRegex, "")
    }

}
