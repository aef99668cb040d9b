/*
 * Describes a text font by name, weight, italic flag and size, and keeps a derived Typeface that
 * follows the current weight and italic. A style attribute or an asset path supplies the base
 * font, and the weight and italic setters rebuild the stored Typeface from itself when their value
 * changes. Callers ask resolveTypeface for a font, which derives one from the typeface they pass
 * when no base font was loaded. Loading runs against the context from UxFbComponentHolder, and
 * errors are swallowed so defaults remain.
 */
package app.lifecycle

import android.content.res.TypedArray
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.TypefaceCompat
import feedback.ui.UxFbComponentHolder
import feedback.ui.dpToPx
import resources.StyleableResources

class FontStyle private constructor() {
    var fontName: String = ""
        private set

    var weight = 400
        set(value) {
            // Rebuilds only on a real change; while no typeface is stored, applyTypeface(null)
            // leaves it null.
            if (field != value) {
                field = value
                applyTypeface(typeface)
            }
        }

    var italic = false
        set(value) {
            if (field != value) {
                field = value
                applyTypeface(typeface)
            }
        }

    var size: DimensionValue = DimensionValue.fromPixels(14)

    @Transient
    private var typeface: Typeface? = null

    constructor(arrayStyle: TypedArray, index: Int, defaultWeight: Int, defaultSize: Int) : this() {
        // Runs before any typeface exists, so this assignment only records the weight.
        weight = defaultWeight
        size = DimensionValue.fromPixels(defaultSize)
        if (arrayStyle.hasValue(index)) {
            try {
                // The attribute points to a style holding size, weight, italic and font family.
                val resourceId = arrayStyle.getResourceId(index, 0)
                val textAppearanceStyle =
                    UxFbComponentHolder.getInstance().provideContext().obtainStyledAttributes(
                        resourceId,
                        StyleableResources.fontStyle
                    )
                try {
                    size = DimensionValue(textAppearanceStyle, StyleableResources.fontStyleSize, defaultSize.dpToPx())
                    weight = textAppearanceStyle.getInt(StyleableResources.fontStyleWeight, defaultWeight)
                    italic = textAppearanceStyle.getBoolean(StyleableResources.fontStyleItalic, false)
                } finally {
                    // Recycled in finally so the TypedArray is released even when a read throws.
                    textAppearanceStyle.recycle()
                }

                val fontStyle =
                    UxFbComponentHolder.getInstance().provideContext().obtainStyledAttributes(
                        resourceId,
                        StyleableResources.appCompatTextView
                    )
                try {
                    val font: Typeface?

                    val resourceFont = fontStyle.getResourceId(
                        StyleableResources.appCompatTextViewFontFamily,
                        0
                    )
                    when {
                        // A zero id means fontFamily is not a font resource reference, so it is
                        // read as a family name string instead.
                        resourceFont == 0 -> {
                            val fontFamily =
                                fontStyle.getString(StyleableResources.appCompatTextViewFontFamily)
                            fontName = fontFamily ?: ""
                            font = Typeface.create(fontFamily, Typeface.NORMAL)
                        }

                        else -> {
                            fontName = UxFbComponentHolder.getInstance().provideContext().resources.getResourceName(resourceFont)
                            font = ResourcesCompat.getFont(
                                UxFbComponentHolder.getInstance().provideContext(),
                                resourceFont
                            )
                        }
                    }
                    // Applied last so the derived typeface uses the weight and italic read above.
                    applyTypeface(font)
                } finally {
                    fontStyle.recycle()
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Prefers the loaded font; otherwise derives weight and italic from the caller's typeface on
     * each call.
     */
    fun resolveTypeface(typeface: Typeface): Typeface = this.typeface ?: TypefaceCompat.create(
        UxFbComponentHolder.getInstance().provideContext(),
        typeface,
        weight,
        italic
    )

    private fun applyTypeface(typeface: Typeface?) {
        this.typeface = when {
            typeface != null -> TypefaceCompat.create(
                UxFbComponentHolder.getInstance().provideContext(),
                typeface,
                weight,
                italic
            )
            else -> null
        }
    }

    companion object {
        fun create(assetsPatch: String, weight: Int, fontSize: Int, italic: Boolean): FontStyle {
            val fontStyle = FontStyle()
            try {
                // Setting italic and weight before a typeface exists avoids rebuilding it;
                // applyTypeface then uses both.
                fontStyle.italic = italic
                fontStyle.weight = weight
                fontStyle.size = DimensionValue.fromPixels(fontSize)

                fontStyle.applyTypeface(
                    Typeface.createFromAsset(
                        UxFbComponentHolder.getInstance().provideContext().assets,
                        assetsPatch
                    )
                )
                // Reached only if the asset loaded, so a failed load leaves fontName empty and no
                // typeface.
                fontStyle.fontName = "assets:/$assetsPatch"
            } catch (ignored: Exception) {
            }
            return fontStyle
        }
    }
}
