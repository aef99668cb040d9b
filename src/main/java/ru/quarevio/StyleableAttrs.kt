/*
 * Holds the skeleton view's attribute array as a plain static field reachable from Java.
 */
package ru.quarevio

import ru.quarevio.client.R

object StyleableAttrs {
    @JvmField val skeletonDrawableView: IntArray = R.styleable.SkeletonDrawableView
}
