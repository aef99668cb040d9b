package ru.quarevio.client.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.use
import ru.quarevio.client.R
import ru.quarevio.Styleable
import ru.quarevio.ViewLetterAvatarBinding

/**
 * View для отображения аватара собеседника.
 * Если такой имеется - отображается он, если нет, то рисуется первая буква его имени.
 */
class LetterAvatarView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    /**
     * Not private, so the extension properties in this package can reach the child views.
     */
    val binding = ViewLetterAvatarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * These defaults apply when the layout does not set the styled attributes.
     */
    private val defaultTextSize = resources.getDimensionPixelSize(R.dimen.letter_avatar_default_text_size)
    private val defaultTextColor = ContextCompat.getColor(context, R.color.pr_white)

    init {
        // use recycles the TypedArray when the block ends, even if it throws. Index 1 is the size
        // and index 0 is the colour.
        context.theme.obtainStyledAttributes(attrs, Styleable.LetterAvatarView, 0, 0).use { styledAttributes ->
            val textSize = styledAttributes.getDimensionPixelSize(
                1,
                defaultTextSize
            ).toFloat()
            // The size is already in pixels, so PX keeps it from being scaled again.
            binding.letterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

            val textColor = styledAttributes.getColor(
                0,
                defaultTextColor
            )
            binding.letterText.setTextColor(textColor)
        }
    }
}
