package ru.quarevio

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.updatePadding
import ru.quarevio.client.R

/** View helpers that the widgets share. */
object ViewUtils {
    fun getInflater(view: View): LayoutInflater = LayoutInflater.from(view.context)

    fun layoutInflater(view: View): LayoutInflater = getInflater(view)

    fun getLayoutInflater(view: View): LayoutInflater = getInflater(view)

    fun setBottomPadding(view: View, px: Int) = view.updatePadding(bottom = px)

    fun setMarginStart(view: View, px: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.marginStart = px
        view.layoutParams = params
    }

    /**
     * The rounded background of a text field: its stroke is grey, or black while focused, under a
     * ripple of the theme's highlight.
     */
    fun createRipple(view: View, cornerRadius: Float, focused: Boolean): Drawable {
        val context = view.context
        val shape = GradientDrawable().apply {
            this.cornerRadius = cornerRadius
            setColor(ContextCompat.getColor(context, R.color.white))
            setStroke(
                context.resources.getDimensionPixelSize(R.dimen.ds_divider_height),
                ContextCompat.getColor(context, if (focused) R.color.text_black else R.color.divider_silver)
            )
        }
        val highlight = ContextCompat.getColor(context, R.color.divider_silver)
        return RippleDrawable(ColorStateList.valueOf(highlight), shape, null)
    }
}
