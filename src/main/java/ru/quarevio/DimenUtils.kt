/*
 * Turns color, string, dimension and drawable resource ids into values, getting the Context from a
 * View, Fragment or Context; many functions are only other names that forward to getColor,
 * getDimenPx or getDimensionPixelSize.
 */
package ru.quarevio

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** Resource look-ups through a view's context. */
object DimenUtils {
    @ColorInt
    fun getColor(view: View, @ColorRes id: Int): Int = ContextCompat.getColor(view.context, id)

    /**
     * requireContext throws if the fragment is not attached to a context.
     */
    @ColorInt
    fun getColor(fragment: Fragment, @ColorRes id: Int): Int = ContextCompat.getColor(fragment.requireContext(), id)

    @ColorInt
    fun color(view: View, @ColorRes id: Int): Int = getColor(view, id)

    @ColorInt
    fun getColorR(view: View, @ColorRes id: Int): Int = getColor(view, id)

    fun getString(view: View, @StringRes id: Int): String = view.context.getString(id)

    fun getString(fragment: Fragment, @StringRes id: Int): String = fragment.getString(id)

    /**
     * getDimensionPixelSize rounds to whole pixels and gives at least 1 for a nonzero size, unlike
     * getDimensionPixelOffset, which truncates.
     */
    fun getDimenPx(view: View, @DimenRes id: Int): Int = view.resources.getDimensionPixelSize(id)

    fun dimenPx(view: View, @DimenRes id: Int): Int = getDimenPx(view, id)

    // The owner is a Context, a View or a Fragment, as the callers have at hand.
    private fun contextOf(owner: Any): Context = when (owner) {
        is Context -> owner
        is View -> owner.context
        is Fragment -> owner.requireContext()
        else -> throw IllegalArgumentException("No context in ${owner.javaClass.name}")
    }

    /**
     * Takes any owner but throws IllegalArgumentException at run time for one that is not a
     * Context, View or Fragment, so the compiler cannot catch a wrong argument.
     */
    fun getDimensionPixelSize(owner: Any, @DimenRes id: Int): Int = contextOf(owner).resources.getDimensionPixelSize(id)

    fun getDimenPixelSize(owner: Any, @DimenRes id: Int): Int = getDimensionPixelSize(owner, id)

    fun getDimenSize(owner: Any, @DimenRes id: Int): Int = getDimensionPixelSize(owner, id)

    fun dimensionPixelSize(owner: Any, @DimenRes id: Int): Int = getDimensionPixelSize(owner, id)

    fun getDimen(owner: Any, @DimenRes id: Int): Int = getDimensionPixelSize(owner, id)

    fun dimen(owner: Any, @DimenRes id: Int): Int = getDimensionPixelSize(owner, id)

    /**
     * Gives the same value as getDimenPx for a view, since both read the view's resources.
     */
    fun dimenFromView(view: View, @DimenRes id: Int): Int = getDimensionPixelSize(view, id)

    fun dimenFromFragment(fragment: Fragment, @DimenRes id: Int): Int = getDimensionPixelSize(fragment, id)

    /**
     * ContextCompat uses the context's theme, so themed attributes in the drawable resolve as they
     * would in that context.
     */
    fun getDrawable(owner: Any, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(contextOf(owner), id)

    fun getDimenR(view: View, @DimenRes id: Int): Int = getDimenPx(view, id)
}
