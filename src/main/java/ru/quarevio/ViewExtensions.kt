package ru.quarevio

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

/** Sets the margins when the view's layout params have them; other params are left alone. */
fun View.setMarginStart(px: Int) = ViewUtils.setMarginStart(this, px)

fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

val View.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(context)

@ColorInt
fun View.getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

fun View.getColorStateList(@ColorRes id: Int): ColorStateList? = ContextCompat.getColorStateList(context, id)

fun View.getDimensionPixelSize(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

fun View.getDimenPixelSize(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

val View.inflater: LayoutInflater
    get() = LayoutInflater.from(context)

/** Enables or disables the view and everything inside it. */
fun View.setEnabledRecursively(enabled: Boolean) {
    isEnabled = enabled
    if (this is ViewGroup) {
        for (i in 0 until childCount) getChildAt(i).setEnabledRecursively(enabled)
    }
}

fun View.hide() {
    visibility = View.GONE
}

fun TextView.applyTextAppearance(@StyleRes style: Int) = setTextAppearance(style)

fun Char.toDigit(): Int = digitToInt()

/** The app's font for a text style, and the style left to apply over it. */
fun resolveTypeface(view: View, style: Int) = ru.quarevio.android.view.util.getRobotoTypeface(view, style)

fun View.getDimenPx(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

fun View.getString(@StringRes id: Int): String = resources.getString(id)

@ColorInt
fun View.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

@ColorInt
fun View.colorOf(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

/** Shown or gone. */
fun View.visible(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

/** Shown or gone; the screens' other name for [visible]. */
@JvmName("setShownOrGone")
fun View.setVisible(show: Boolean) = visible(show)

/** The child view with this id, looked up on first use. */
fun <T : View> View.viewActions(@IdRes id: Int): Lazy<T> = lazy { findViewById<T>(id) }

var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

fun View.getDimension(@androidx.annotation.DimenRes id: Int): Float = resources.getDimension(id)

fun View.inflaterFor(): android.view.LayoutInflater = android.view.LayoutInflater.from(context)
