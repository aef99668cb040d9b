/*
 * A phone-number input field that formats typed digits and shows the detected country as a flag
 * prefix. On creation it builds a PhoneNumberUtil from asset metadata, picks a region from the
 * SIM, attaches a PhoneWatcher and seeds the text with that region's calling code. The watcher
 * calls back into onPhoneChanged, which forwards to an optional external listener and caches the
 * number, and into onPrefixChanged, which turns a region code into a flag for the prefix.
 */
package ru.quarevio.client.core.designsystem.textfield.phone

import android.content.Context
import android.telephony.TelephonyManager
import android.text.InputType
import android.util.AttributeSet

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

import ru.quarevio.AssetMetadataSource
import ru.quarevio.MetadataLoader
import ru.quarevio.RegionCodeMapProvider
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.prefixsuffix.PrefixSuffixTextField

class PhoneTextField(
    context: Context,
    attrs: AttributeSet
) : PrefixSuffixTextField(context, attrs, R.attr.ds_text_field_style_l),
    PhoneWatcher.PhoneWatcherListener {

    companion object

    interface PhoneTextFieldListener {
        fun onPhoneChanged(number: String, formattedPhone: String, isValid: Boolean)
    }

    private var phone: String = ""
    private var valid: Boolean = false
    private var phoneListener: PhoneTextFieldListener? = null

    init {
        val phoneNumberUtil = PhoneNumberUtil(
            MetadataLoader(AssetMetadataSource(context.assets, 10)),
            RegionCodeMapProvider.provide()
        )
        setInputType(InputType.TYPE_CLASS_PHONE)

        // A missing telephony service or an empty SIM country ISO falls back to region RU; the ISO
        // is uppercased to match region codes.
        val manager = context.applicationContext
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val region = manager?.simCountryIso?.uppercase()?.takeIf { it.isNotEmpty() } ?: "RU"
        // The watcher is attached before setText, so the seeded calling code passes through it and
        // is rewritten to its formatted form.
        addTextChangedListener(PhoneWatcher(
            editTextView,
            this,
            region,
            phoneNumberUtil
        ))

        // For a region such as RU the code is 7, which the watcher treats as a bare country code;
        // the caret then goes to the end.
        val countryCode = phoneNumberUtil.getCountryCodeForRegion(region).toString()
        setText(countryCode)
        text?.also {
            setSelection(it.length)
        }
    }

    /**
     * The external listener runs before the cache updates, so getPhone called from inside that
     * callback still returns the previous number.
     */
    override fun onPhoneChanged(number: String, formattedPhone: String, isValid: Boolean) {
        phoneListener?.onPhoneChanged(number, formattedPhone, isValid)
        phone = number
        valid = isValid
    }

    // Turns a two-letter region code into its flag emoji (regional indicator symbols).
    @OptIn(ExperimentalStdlibApi::class)
    private fun fromIso(iso: String): String? {
        // Anything other than exactly two characters is not a region code and yields null, so the
        // caller shows the raw text.
        if (iso.length != 2) return null
        val flagOffset = 0x1F1E6
        val asciiOffset = 0x41

        val iso1 = iso.uppercase()
        // Example: for RU, 'R' (0x52) gives 0x52 - 0x41 + 0x1F1E6 = 0x1F1F7, and 'U' (0x55) gives
        // 0x1F1FA.
        val firstChar = Character.codePointAt(iso1, 0) - asciiOffset + flagOffset
        val secondChar = Character.codePointAt(iso1, 1) - asciiOffset + flagOffset

        // The offsets are computed first, but a non-letter character still returns null before any
        // conversion.
        if (!Character.isLetter(iso1[0]) || !Character.isLetter(iso1[1])) return null

        return String(Character.toChars(firstChar)) + String(Character.toChars(secondChar))
    }

    fun setPhone(phone: String) {
        // An empty value leaves the current text, including the seeded code, untouched; any other
        // value goes through the watcher and the caret moves to the end.
        if (phone.isEmpty()) return
        setText(phone)
        text?.also {
            this.setSelection(it.length)
        }
    }

    fun getPhone(): String {
        return phone
    }

    override fun getTextAppearance(): Int {
        return R.style.LRegularTextStyle
    }

    fun setOnPhoneListener(listener: PhoneTextFieldListener) {
        phoneListener = listener
    }

    override fun onPrefixChanged(prefix: String?) {
        // Null arrives when the text is empty or only "+", and then the prefix is left as it was.
        val text = prefix ?: return
        val countryIso = fromIso(text) ?: text
        setPrefix(countryIso)
    }
}
