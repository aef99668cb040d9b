package ru.quarevio

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** A dimension of the fragment's resources, in whole pixels. */
fun Fragment.fragmentDimen(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

/** A colour of the fragment's context. */
fun Fragment.fragmentColor(@ColorRes id: Int): Int = ContextCompat.getColor(requireContext(), id)

/** The fragment as the context its screen's parts are made in. */
fun Fragment.fragmentContext(): Fragment = this

fun Fragment.getColor(@ColorRes res: Int): Int = fragmentColor(res)
