/*
 * Exposes three generated R.styleable attribute arrays as static fields, so Java code can read
 * them directly.
 */
package ru.quarevio

import ru.quarevio.client.R

object GradientViewStyleable {
    @JvmField val CustomTextView: IntArray = R.styleable.CustomTextView
    @JvmField val SkeletonGradientView: IntArray = R.styleable.SkeletonGradientView
    @JvmField val LoadButtonView: IntArray = R.styleable.LoadButtonView
}
