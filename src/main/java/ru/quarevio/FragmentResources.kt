package ru.quarevio

import android.graphics.drawable.Drawable
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** A dimension of this screen's resources in whole pixels. */
fun Fragment.dimenInt(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

fun Fragment.drawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(requireContext(), id)
