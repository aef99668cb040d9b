/*
 * Reads drawables and pixel dimensions through a fragment's or a view's resources.
 */
package ru.quarevio

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** A screen's resources, read through its fragment or view. */
object ResourceExtensions {
    /**
     * requireContext throws IllegalStateException when the fragment is not attached.
     */
    fun getDrawable(fragment: Fragment, id: Int): Drawable? = ContextCompat.getDrawable(fragment.requireContext(), id)

    /**
     * The size is rounded to whole pixels, and any nonzero size gives at least 1.
     */
    fun getDimen(fragment: Fragment, id: Int): Int = fragment.resources.getDimensionPixelSize(id)

    fun getViewDimen(view: View, id: Int): Int = view.resources.getDimensionPixelSize(id)
}
