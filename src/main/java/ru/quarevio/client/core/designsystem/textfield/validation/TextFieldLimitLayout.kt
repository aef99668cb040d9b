/*
 * Wraps a BaseTextField declared as a child in XML with a character counter and an error display
 * for a length limit. addView moves the field into the inflated container and attaches a
 * TextWatcher. On every edit the watcher calls updateCounter, which shows or hides the counter,
 * colours it and sets isError. The isError observer then shows the error as a label or as a lazily
 * built Tooltip, depending on errorView. Changing showLimitTextOn or maxTextLength re-runs
 * updateCounter against the current text once a field has been added.
 */
package ru.quarevio.client.core.designsystem.textfield.validation

import android.content.Context
import android.graphics.drawable.RippleDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.viewbinding.ViewBindings
import kotlin.properties.Delegates
import ru.quarevio.BaseTextField
import ru.quarevio.ButtonStyleables
import ru.quarevio.DimenUtils
import ru.quarevio.TextFieldLimitBinding
import ru.quarevio.ViewUtils
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.SRegularTextView
import ru.quarevio.client.core.designsystem.textfield.attrs.TextFieldInputType
import ru.quarevio.client.core.designsystem.tooltip.Tooltip
import ru.quarevio.client.core.designsystem.tooltip.params.TipWidth

class TextFieldLimitLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs, 0) {
    // Inflates the layout and binds its views, failing on the first missing one
    val binding: TextFieldLimitBinding = run {
        // Inflating with this as root routes the inflated views through addView; they are not
        // BaseTextField, so they reach super.addView unchanged.
        ViewUtils.getInflater(this).inflate(R.layout.text_field_limit_component, this)
        var missingId = R.id.text_field_limit_counter
        val counter = ViewBindings.findChildViewById<SRegularTextView>(this, R.id.text_field_limit_counter)
        if (counter != null) {
            missingId = R.id.text_field_limit_error_text
            val errorText = ViewBindings.findChildViewById<SRegularTextView>(this, R.id.text_field_limit_error_text)
            if (errorText != null) {
                missingId = R.id.text_file_limit_container
                val container = ViewBindings.findChildViewById<LinearLayout>(this, R.id.text_file_limit_container)
                if (container != null) {
                    return@run TextFieldLimitBinding(this, counter, errorText, container)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
    }
    @ColorInt private val normalColor = DimenUtils.getColor(this, R.color.text_grey)
    @ColorInt private val errorColor = DimenUtils.getColor(this, R.color.button_red_text_disabled)

    private var editText: BaseTextField? = null
    /**
     * Both ripples are rebuilt from the field's corner radius each time a BaseTextField is added;
     * only normalRipple is applied here, and only when showLimitBackground is true.
     */
    var normalRipple: RippleDrawable? = null
    var focusedRipple: RippleDrawable? = null
    private var isMultiline = false

    private var errorTooltip: Tooltip? = null

    /** настройка для показа счетчика и фейла правила **/
    var showLimitTextOn = -1
        set(value) {
            field = value
            editText?.let { updateCounter(it.text) }
        }
    /** настройка для показа счетчика и фейла правила **/
    var maxTextLength = -1
        set(value) {
            field = value
            editText?.let { updateCounter(it.text) }
        }

    var showLimitBackground = true
    var showErrorText = true

    private var errorView: ErrorView = ErrorView.LABEL
    private var customErrorText: String? = null
    private val defaultErrorText = DimenUtils.getString(this, R.string.text_field_limit_default_error_text)

    /**
     * editText is still null while this block runs, so the property setters only store values.
     * updateCounter cannot run yet, and it must not, because it assigns isError, whose delegate is
     * initialized only after this block.
     */
    init {
        orientation = VERTICAL
        clipChildren = false

        // Attributes are read by fixed index into the ButtonStyleables.TextFieldLimitLayout array,
        // so the indices must follow that array's order.
        val typedArray = context.theme.obtainStyledAttributes(attrs, ButtonStyleables.TextFieldLimitLayout, 0, 0)
        showLimitTextOn = typedArray.getInteger(6, -1)
        maxTextLength = typedArray.getInteger(0, -1)
        // A custom error text replaces the label's text immediately and is also used later as the
        // tooltip text.
        typedArray.getString(3)?.let {
            customErrorText = it
            binding.errorText.text = it
        }
        showLimitBackground = typedArray.getBoolean(5, true)
        showErrorText = typedArray.getBoolean(4, true)
        // An unknown or missing value maps to null in fromValue and falls back to LABEL.
        errorView = ErrorView.fromValue(typedArray.getInt(2, -1)) ?: ErrorView.LABEL
        typedArray.recycle()
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // Only a BaseTextField is intercepted. The last one added becomes editText and gets its
        // own watcher, and every other child is added to this layout normally.
        if (child is BaseTextField) {
            child.background = null
            editText = child
            // A field counts as multiline if it may show more than one line or uses the multiline
            // input type, e.g. maxLines 3 gives a vertical container and the larger counter
            // string.
            isMultiline = child.maxLines != 1 || child.inputType == TextFieldInputType.TEXT_MULTILINE
            var container = if (isMultiline) {
                ViewUtils.setBottomPadding(binding.counter, DimenUtils.getDimenPx(this, R.dimen.ds_text_field_limit_multiline_counter_bottom_padding))
                VERTICAL
            } else {
                HORIZONTAL
            }
            // With weight 1 the field takes the remaining space in a horizontal container and
            // shares it with the other children.
            val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f)
            normalRipple = ViewUtils.createRipple(this, child.backgroundCornerRadius, false) as RippleDrawable
            focusedRipple = ViewUtils.createRipple(this, child.backgroundCornerRadius, true) as RippleDrawable
            binding.container.orientation = container

            // Index 0 puts the field ahead of the container's existing children.
            binding.container.addView(child, 0, layoutParams)
            if (showLimitBackground) {
                binding.container.background = normalRipple
            }
            editText?.getEditTextView()?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    updateCounter(s?.toString() ?: "")
                }
            })
            return
        }

        super.addView(child, index, params)
    }

    /**
     * Delegates.observable runs on every assignment, not only on changes, so while the text is too
     * long show is called on each edit. Tooltip.show returns early when its view is already
     * attached, which keeps a single banner.
     */
    private var isError: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (!showErrorText) return@observable

        when (errorView) {
            ErrorView.LABEL -> binding.errorText.visibility = if (newValue) VISIBLE else GONE
            ErrorView.BANNER -> if (newValue) {
                // The tooltip is built on the first error and reused afterwards.
                val tooltip = errorTooltip ?: createErrorTooltip().also { errorTooltip = it }
                tooltip.show()
            } else {
                errorTooltip?.hide()
            }
        }
    }

    /**
     * The tooltip text is taken once, when the tooltip is built, so later calls to
     * setValidationText change only the label.
     */
    private fun createErrorTooltip(): Tooltip = Tooltip(this).apply {
        tipView.apply {
            text = customErrorText ?: defaultErrorText
            bgColorRes = R.color.yellow
            bgWidth = TipWidth.MATCH_PARENT
            gravity = Gravity.START
            needDrawTriangle = false
            tipYMarginPx = DimenUtils.getDimenPx(this, R.dimen.ds_tips_view_vertical_margin)
            tipXMarginPx = DimenUtils.getDimenPx(this, R.dimen.ds_tips_view_horizontal_padding)
        }
    }

    fun setValidationText(text: String?) {
        binding.errorText.text = text
    }

    private fun updateCounter(text: String?) {
        // Example: with showLimitTextOn 80 and maxTextLength 100, length 50 hides the counter and
        // clears the error. Length 90 shows "90" and "100" in normalColor, and length 105 shows
        // them in errorColor with isError true.
        if (showLimitTextOn < 0 || maxTextLength < 0) return
        val stringLength = text?.length ?: 0
        val isVisible = stringLength >= showLimitTextOn

        binding.counter.visibility = if (isVisible) VISIBLE else GONE
        // The error state is set even when the counter stays hidden. With showLimitTextOn 200 and
        // maxTextLength 100, length 150 shows the error without a counter.
        isError = stringLength > maxTextLength
        if (!isVisible) return

        binding.counter.run {
            val motionLayout = if (isMultiline) R.string.text_field_limit_default_counter else R.string.text_field_limit_small_counter
            val color = if (stringLength <= maxTextLength) normalColor else errorColor
            this.text = context.getString(motionLayout, stringLength, maxTextLength)
            setTextColor(color)
        }

    }

    enum class ErrorView(val value: Int) {
        LABEL(1), BANNER(2);

        companion object {
            /**
             * Returns null when no entry has the given value, e.g. for the -1 default.
             */
            fun fromValue(value: Int): ErrorView? = values().firstOrNull { it.value == value }
        }
    }
}
