/*
 * Wraps the base text field with two optional icon views, one before and one after the edit text,
 * and a spinner that takes the end icon's place while loading. Icons come from the IconsTextField
 * styleable or from the setters. setEndIconVisibility and setLoading share isLoading and
 * endIconWasVisible, so a visibility asked for during loading is applied when loading ends.
 * getText and setMovementMethod pass straight through to the edit text.
 */
package ru.quarevio

import android.content.Context
import android.text.Editable
import android.text.method.MovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import ru.quarevio.client.R

/**
 * A text field with an icon before the text and one after it (e.g. "clear"), each shown only when
 * set; the end icon reports taps.
 */
abstract class BaseIconsTextField @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    @AttrRes defStyleAttr: Int = 0
) : BaseTextField(context, attrs, defStyleAttr) {

    private val startIcon = createIcon()
    private val endIcon = createIcon()
    private val progress = ProgressBar(context).apply {
        val size = resources.getDimensionPixelSize(R.dimen.ds_text_field_icon_size)
        layoutParams = LayoutParams(size, size)
    }
    private var isLoading = false
    private var endIconWasVisible = false

    init {
        // Index 0 puts the start icon before the edit text that the base class has already added,
        // and the end icon goes after it.
        addView(startIcon, 0)
        addView(endIcon)
        val typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.IconsTextField, defStyleAttr, 0)
        try {
            // Styleable indexes 0 and 1 hold the start and end drawables; a missing one leaves
            // that icon hidden.
            typedArray.getDrawable(0)?.let { startIcon.setImageDrawable(it); startIcon.isVisible = true }
            typedArray.getDrawable(1)?.let { endIcon.setImageDrawable(it); endIcon.isVisible = true }
        } finally {
            typedArray.recycle()
        }
    }

    private fun createIcon() = ImageView(context).apply {
        isVisible = false
        val size = resources.getDimensionPixelSize(R.dimen.ds_text_field_icon_size)
        layoutParams = LayoutParams(size, size)
    }

    fun setStartIcon(@DrawableRes icon: Int) {
        startIcon.setImageResource(icon)
        startIcon.isVisible = true
    }

    fun setEndIcon(@DrawableRes icon: Int) {
        endIcon.setImageResource(icon)
        endIcon.isVisible = true
    }

    /**
     * For example, with the icon shown, showLoading hides it, setEndIconVisibility(false) only
     * records false, and hideLoading then keeps the icon hidden.
     */
    fun setEndIconVisibility(visible: Boolean) {
        if (isLoading) endIconWasVisible = visible else endIcon.isVisible = visible
    }

    fun setEndIconListener(listener: (View) -> Unit) {
        endIcon.setOnClickListener { listener(it) }
    }

    fun setStartIconVisibility(visible: Boolean) {
        startIcon.isVisible = visible
    }

    fun getText(): Editable = getEditTextView().text

    fun setMovementMethod(method: MovementMethod) {
        getEditTextView().movementMethod = method
    }

    fun showLoading() = setLoading(true)

    fun hideLoading() = setLoading(false)

    /** Shows a spinner in place of the end icon while something loads for the field. */
    fun setLoading(loading: Boolean) {
        // The spinner is added the first time it is needed, just before the end icon so it fills
        // the same slot; the parent check stops it being added twice.
        if (loading && progress.parent == null) addView(progress, indexOfChild(endIcon))
        // Only the step into loading saves the end icon's visibility, so a second showLoading
        // cannot overwrite the saved value with the already hidden state.
        if (loading && !isLoading) {
            endIconWasVisible = endIcon.isVisible
            endIcon.isVisible = false
        } else if (!loading && isLoading) {
            endIcon.isVisible = endIconWasVisible
        }
        isLoading = loading
        progress.isVisible = loading
    }
}
