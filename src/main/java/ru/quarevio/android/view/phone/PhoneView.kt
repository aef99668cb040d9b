/*
 * Wraps a phone-number text field and a flag label in one view: init inflates the layout, applies
 * styled color, size and margin, and attaches a PhoneWatcher to the field. The watcher calls back
 * into onPhoneChanged and onCountryChanged, which cache the digits and validity, forward them to
 * listener and draw the flag. The watcher must be attached before the SIM region's calling code is
 * written into the field, so that this first text goes through it too.
 */
package ru.quarevio.android.view.phone

import android.content.Context
import android.telephony.TelephonyManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.util.Locale
import ru.quarevio.PhoneViewBinding
import ru.quarevio.Styleables
import ru.quarevio.client.R
import ru.quarevio.setMargins

class PhoneView(context: Context, attrs: AttributeSet): FrameLayout(context, attrs), PhoneWatcher.PhoneWatcherListener {

    var listener: PhoneViewListener? = null
    private var currentPhone: String = ""
    var phone: String
        get() = currentPhone
        set(value) {
            // An empty value is ignored, so the field cannot be cleared through this setter.
            if(value.isEmpty()) return
            // currentPhone is not set here; it changes only when the watcher reports back through
            // onPhoneChanged.
            binding.phoneText.setText(value)
            binding.phoneText.text?.also { editable ->
                binding.phoneText.setSelection(editable.length)
            }
        }
    /**
     * Updated only by onPhoneChanged.
     */
    var valid = false

    val binding: PhoneViewBinding
    /**
     * Created once per view and handed to the watcher, so both use the same instance.
     */
    private val phoneNumberUtil = PhoneNumberUtil.createInstance(context)
    /**
     * The three defaults below apply when the matching styled attribute is absent.
     */
    private val defaultTextColor = ContextCompat.getColor(context, R.color.view_phone_default_color)
    private val textSize = resources.getDimensionPixelSize(R.dimen.view_phone_text_size)
    private val flagMargin = resources.getDimensionPixelSize(R.dimen.view_phone_flag_margin)

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_phone, this, false)
        addView(view)
        binding = PhoneViewBinding.bind(view)

        // Attributes are read by index (1 for color, 2 for size, 0 for margin); recycle runs in
        // finally even if a read throws.
        val typedArray = context.theme.obtainStyledAttributes(attrs, Styleables.PhoneView, 0, 0)
        try {
            val color = typedArray.getColor(1, defaultTextColor)
            binding.phoneText.setTextColor(color)
            val size = typedArray.getDimensionPixelSize(2, textSize).toFloat()
            binding.phoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            binding.countryFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            val margin = typedArray.getDimensionPixelSize(0, flagMargin)
            binding.phoneText.setMargins(margin, 0, 0, 0)
        } finally {
            typedArray.recycle()
        }

        // A missing TelephonyManager or an empty SIM country makes region fall back to "RU".
        val tm = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val country = tm?.simCountryIso?.uppercase(Locale.ROOT)
        val region = if(country.isNullOrEmpty()) "RU" else country
        // Must run before setText below, or the initial code would bypass the watcher and no flag
        // would be shown.
        binding.phoneText.addTextChangedListener(PhoneWatcher(binding.phoneText, this, region, phoneNumberUtil))
        val defaultCode = phoneNumberUtil.getCountryCodeForRegion(region)
        binding.phoneText.setText(defaultCode.toString())
    }

    /**
     * The listener runs before currentPhone and valid change, so a listener that reads phone or
     * valid sees the previous values.
     */
    override fun onPhoneChanged(p: String, n: String, v: Boolean) {
        listener?.onPhoneChanged(p, n, v)
        currentPhone = p
        valid = v
    }

    override fun onCountryChanged(country: String?) {
        val flagView = binding.countryFlag
        // Null leaves the current flag text unchanged.
        if(country == null) {
            return
        }
        if (country.length != 2) {
            flagView.text = country
            return
        }
        // Two-letter region code to a pair of regional indicator symbols (flag emoji)
        val upperCountry = country.uppercase(Locale.getDefault())
        // Each letter maps to a regional indicator symbol, e.g. "KZ": 'K' is 10 past 'A', giving
        // 0x1F1F0, and 'Z' gives 0x1F1FF.
        val code = Character.codePointAt(upperCountry, 0) - 'A'.code + 0x1F1E6
        val code2 = Character.codePointAt(upperCountry, 1) - 'A'.code + 0x1F1E6
        // If either character is not a letter, the raw code is shown instead.
        flagView.text = if(Character.isLetter(upperCountry[0]) && Character.isLetter(upperCountry[1])) {
            String(Character.toChars(code)) + String(Character.toChars(code2))
        } else {
            country
        }
    }

    fun setOnPhoneFocusChangeListener(listener: View.OnFocusChangeListener?) {
        binding.phoneText.onFocusChangeListener = listener
    }

    fun setOnPhoneListener(listener: PhoneViewListener?) {
        this.listener = listener
    }

    interface PhoneViewListener {
        fun onPhoneChanged(phone: String, formatted: String, valid: Boolean)
    }

    companion object
}
