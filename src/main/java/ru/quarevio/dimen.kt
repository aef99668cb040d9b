package ru.quarevio

import androidx.annotation.DimenRes
import androidx.fragment.app.Fragment

/** The dimension in whole pixels, from the fragment's context. */
fun Fragment.dimen(@DimenRes id: Int): Int = DimenUtils.dimen(this, id)
