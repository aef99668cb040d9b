package ru.quarevio

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

/** The drawable, from the fragment's context. */
fun Fragment.drawable(@DrawableRes id: Int): Drawable? = DimenUtils.getDrawable(this, id)
