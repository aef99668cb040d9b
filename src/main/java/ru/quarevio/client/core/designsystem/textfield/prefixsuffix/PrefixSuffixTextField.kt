/*
 * Adds an optional single-line prefix and suffix TextView around the edit text of BaseTextField.
 * The constructor reads the affix text, colors and spacing from styled attributes, using the
 * subclass's default style attribute. Each affix view is built lazily on first access and inserted
 * next to the edit text. A field with no affix attribute and no setter call therefore gains no
 * extra children. Subclasses supply the text appearance used for both affix views.
 */
package ru.quarevio.client.core.designsystem.textfield.prefixsuffix

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

import ru.quarevio.BaseTextField
import ru.quarevio.PrefixSuffixTextFieldStyles
import ru.quarevio.applyTextAppearance
import ru.quarevio.hide

abstract class PrefixSuffixTextField : BaseTextField {

    companion object {
        /**
         * Declared inside the companion as an extension so it can read the private color and
         * spacing fields.
         */
        private fun PrefixSuffixTextField.createAffixView(forPrefix: Boolean) = TextView(context).apply {
            applyTextAppearance(this@createAffixView.getTextAppearance())
            includeFontPadding = false
            tag = if (forPrefix) "prefix_view" else "suffix_view"
            maxLines = 1

            // Without a color attribute the text appearance color stays.
            if (forPrefix && hasPrefixColor) {
                setTextColor(prefixColor)
            }
            if (!forPrefix && hasSuffixColor) {
                setTextColor(suffixColor)
            }

            val params = LinearLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                if (forPrefix) {
                    // The margin goes on the side facing the edit text.
                    marginEnd = this@createAffixView.affixSpacing
                } else {
                    marginStart = this@createAffixView.affixSpacing
                }
            }

            // Inserting a prefix at the edit text's index pushes the edit text one step right, and
            // a suffix goes just after it. With the edit text at 0, a prefix lands at 0 and moves
            // the edit text to 1, and a later suffix lands at 2. The result is the same if the
            // suffix is created first.
            val editTextPosition = indexOfChild(editTextView)
            this@createAffixView.addView(
                /* child = */ this,
                /* index = */ if (forPrefix) editTextPosition else editTextPosition + 1,
                /* params = */ params
            )
        }
    }

    /**
     * The colors fall back to -1, which is opaque white as an ARGB int. The has flags decide
     * whether a color is applied at all.
     */
    private val prefixColor: Int
    private val suffixColor: Int
    private val hasPrefixColor: Boolean
    private val hasSuffixColor: Boolean
    private val affixSpacing: Int

    /**
     * These must not be touched before the constructor has set the color and spacing fields,
     * because createAffixView reads them.
     */
    private val prefixView by lazy { createAffixView(true) }
    private val suffixView by lazy { createAffixView(false) }

    constructor(context: Context?, attrs: AttributeSet?) :
            this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        // Throws if context is null. Passing defStyleAttr lets the subclass's theme attribute
        // provide the default values.
        val customAttributes =
            context!!.theme.obtainStyledAttributes(attrs, PrefixSuffixTextFieldStyles.ATTRS, defStyleAttr, 0)
        val prefix: String?
        val suffix: String?
        // Attribute indices: 0 prefix color, 1 affix spacing, 2 prefix, 3 suffix color, 4 suffix
        try {
            prefix = customAttributes.getString(2)
            prefixColor = customAttributes.getColor(0, -1)
            hasPrefixColor = customAttributes.hasValue(0)

            suffix = customAttributes.getString(4)
            suffixColor = customAttributes.getColor(3, -1)
            hasSuffixColor = customAttributes.hasValue(3)

            affixSpacing = customAttributes.getDimensionPixelSize(1, 0)
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            customAttributes.recycle()
        }

        // The view is created only when text is declared, so an unset prefix adds nothing.
        if (prefix != null) {
            prefixView.text = prefix
        }

        if (suffix != null) {
            suffixView.text = suffix
        }
    }

    /**
     * Touching both views here creates any that did not exist yet, and then hides them.
     */
    fun setMultiline() {
        configureEditText { maxLines = Int.MAX_VALUE }

        suffixView.hide()
        prefixView.hide()
    }

    fun setPrefix(value: String) {
        prefixView.text = value
    }

    fun setSuffix(value: String) {
        suffixView.text = value
    }

    /**
     * Overrides any suffix color from the attributes, and creates the suffix view if needed.
     */
    fun setSuffixColor(@ColorInt color: Int) {
        suffixView.setTextColor(color)
    }
}
