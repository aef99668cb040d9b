/*
 * Reads colour resources through a view's context with ContextCompat, so colours defined by the
 * theme resolve against that view's theme.
 */
package ru.quarevio

import android.content.res.ColorStateList
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ViewColors {
    @ColorInt
    fun getColor(view: View, @ColorRes id: Int): Int = ContextCompat.getColor(view.context, id)

    /**
     * Returns a nullable value, as ContextCompat declares it.
     */
    fun getColorStateList(view: View, @ColorRes id: Int): ColorStateList? =
        ContextCompat.getColorStateList(view.context, id)
}
