package ru.quarevio

import androidx.annotation.DimenRes
import androidx.fragment.app.Fragment

/** A dimension of this screen's resources in whole pixels. */
fun Fragment.dimenInt(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)
