package ru.quarevio

import android.view.View
import androidx.annotation.DimenRes
import androidx.fragment.app.Fragment

/** A dimension as a whole number of pixels for an offset (rounded down). */
fun View.dimenOffset(@DimenRes id: Int): Int = resources.getDimensionPixelOffset(id)

fun Fragment.fragmentDimenOffset(@DimenRes id: Int): Int = resources.getDimensionPixelOffset(id)
