package ru.quarevio

import android.os.Parcelable
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import kotlinx.parcelize.Parcelize

/** How a screen shows a skeleton layout: not at all, or as a fragment in a container. */
sealed class SkeletonSettings {
    object Hidden : SkeletonSettings()

    class Shown(val containerId: Int, val fragmentFactory: () -> Fragment) : SkeletonSettings()

    class Custom(val render: () -> Unit) : SkeletonSettings()
}
