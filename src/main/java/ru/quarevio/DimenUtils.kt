package ru.quarevio

import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/** Resource look-ups through a view's context. */
object DimenUtils {
    @ColorInt
    fun getColor(view: View, @ColorRes id: Int): Int = ContextCompat.getColor(view.context, id)

    @ColorInt
    fun color(view: View, @ColorRes id: Int): Int = getColor(view, id)

    @ColorInt
    fun getColorR(view: View, @ColorRes id: Int): Int = getColor(view, id)

    fun getString(view: View, @StringRes id: Int): String = view.context.getString(id)

    fun getDimenPx(view: View, @DimenRes id: Int): Int = view.resources.getDimensionPixelSize(id)

    fun dimenPx(view: View, @DimenRes id: Int): Int = getDimenPx(view, id)

    fun getDimenR(view: View, @DimenRes id: Int): Int = getDimenPx(view, id)
}
