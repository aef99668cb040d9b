/*
 * Shows a single value with an optional icon and a small label. The label appears above the value
 * only when the value is non-empty, and it also serves as the value's hint. Construction inflates
 * the layout, binds its three required children, then applies the styled attributes for icon,
 * label, value and ripple background. Every text change goes through setLabelAndValue, so the
 * label visibility rule is applied again on each update.
 */
package ru.quarevio.client.core.designsystem.floatinglable

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import ru.quarevio.ButtonStyleables
import ru.quarevio.DimenUtils
import ru.quarevio.FloatingLabelTextFieldBinding
import ru.quarevio.ViewUtils
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.LRegularTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView

public class FloatingLabelTextField(
    context: Context,
    set: AttributeSet?
) : FrameLayout(context, set) {

    private val binding: FloatingLabelTextFieldBinding

    /**
     * Read once from the attributes and defaults to true; after construction it is not consulted
     * again.
     */
    private val rippleEnabled: Boolean

    init {
        val view = ViewUtils.layoutInflater(this).inflate(R.layout.floating_label_text_field, this, false)
        addView(view)

        // Each required child is resolved by id; if a child is absent, the code throws with that
        // child's resource name.
        val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.floating_label_text_field_icon)
            ?: throw missingViewError(view, R.id.floating_label_text_field_icon)
        val label = ViewBindings.findChildViewById<SRegularTextView>(view, R.id.floating_label_text_field_label)
            ?: throw missingViewError(view, R.id.floating_label_text_field_label)
        val container = view as ConstraintLayout
        val text = ViewBindings.findChildViewById<LRegularTextView>(view, R.id.floating_label_text_field_text)
            ?: throw missingViewError(view, R.id.floating_label_text_field_text)
        binding = FloatingLabelTextFieldBinding(container, icon, label, text)

        val attr = context.theme.obtainStyledAttributes(set, ButtonStyleables.floatingLabelTextField, 0, 0)
        try {
            // индексы атрибутов: 0 — rippleEnabled, 1 — иконка, 2 — лейбл, 3 — текст
            setLabelAndValue(
                label = attr.getString(2).orEmpty(),
                value = attr.getString(3)
            )

            // A missing icon attribute yields null, which hides the icon view.
            val iconDrawable = attr.getDrawable(1)
            icon.setImageDrawable(iconDrawable)
            icon.isVisible = iconDrawable != null

            rippleEnabled = attr.getBoolean(0, true)

            if (rippleEnabled) {
                container.background = createRippleDrawable(hasErrorBorder = false)
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if applying an attribute
            // throws.
            attr.recycle()
        }
    }

    /**
     * Builds a rounded rectangle filled with the button color and wraps it in a ripple tinted with
     * the theme's highlight color. Because there is no mask layer, the ripple is bounded by that
     * shape.
     */
    fun createRippleDrawable(hasErrorBorder: Boolean): Drawable {
        val value = TypedValue()
        // If the theme gives a literal color rather than a resource reference, resourceId is 0 and
        // the color is taken from data.
        context.theme.resolveAttribute(android.R.attr.colorControlHighlight, value, true)

        val tintList = ColorStateList.valueOf(
            if (value.resourceId != 0) DimenUtils.color(this, value.resourceId) else value.data
        )

        val shape = GradientDrawable().apply {
            setShape(GradientDrawable.RECTANGLE)

            this.cornerRadius = DimenUtils.dimenPx(
                this@FloatingLabelTextField,
                R.dimen.ds_floating_label_text_field_corner_radius
            ).toFloat()

            setColor(DimenUtils.color(this@FloatingLabelTextField, R.color.button_silver))

            // Without an error border the stroke width is 0, so the yellow stroke draws nothing.
            // With an error border the stroke uses the error border dimension.
            val borderWidth = if (hasErrorBorder) {
                DimenUtils.dimenPx(
                    this@FloatingLabelTextField,
                    R.dimen.ds_text_field_error_border_width
                )
            } else 0

            setStroke(
                borderWidth,
                DimenUtils.color(this@FloatingLabelTextField, R.color.yellow)
            )
        }

        return RippleDrawable(tintList, shape, null)
    }

    /**
     * The hint and the label always hold the same string. For example, a value of "" or null hides
     * the label so only the hint shows, while "abc" shows the label above the text.
     */
    public fun setLabelAndValue(label: String, value: String?): Unit = with(binding) {
        this.label.text = label
        text.setText(value)
        text.hint = label
        this.label.isVisible = !value.isNullOrEmpty()
    }

    /**
     * Sends the current value again so the label visibility is recomputed along with the new
     * label.
     */
    public fun setLabel(label: String): Unit =
        setLabelAndValue(label = label, value = binding.text.text.toString())

    /**
     * Reads the label back from its view, so the label set earlier is kept.
     */
    public fun setText(value: String): Unit =
        setLabelAndValue(label = binding.label.text.toString(), value = value)

    public fun getTextValue(): String = binding.text.text.toString()

    private fun missingViewError(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
}
