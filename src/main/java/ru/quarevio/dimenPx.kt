/*
 * Fragment shorthand passing itself and a dimension id to DimenUtils.getDimenPixelSize.
 */
package ru.quarevio

import androidx.annotation.DimenRes
import androidx.fragment.app.Fragment

fun Fragment.dimenPx(@DimenRes id: Int): Int = DimenUtils.getDimenPixelSize(this, id)
