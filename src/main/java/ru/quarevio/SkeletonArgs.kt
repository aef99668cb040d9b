package ru.quarevio

import android.os.Parcelable
import androidx.annotation.LayoutRes
import kotlinx.parcelize.Parcelize

/** The layout that a skeleton shows in place of content being loaded. */
@Parcelize
class SkeletonArgs(@LayoutRes val layoutRes: Int) : Parcelable
