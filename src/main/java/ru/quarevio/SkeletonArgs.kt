package ru.quarevio

import android.os.Parcelable
import androidx.annotation.LayoutRes
import kotlinx.parcelize.Parcelize

/** The placeholder layout a skeleton screen shows while its content loads. */
@Parcelize
data class SkeletonArgs(@LayoutRes val layoutRes: Int) : Parcelable
