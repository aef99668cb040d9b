/*
 * Factory that returns a new SkeletonFragment on each call, never a shared one.
 */
package ru.quarevio.client.features.createorder.view

import ru.quarevio.SkeletonFragment

object SkeletonSettingsProvider : () -> SkeletonFragment {
    override fun invoke(): SkeletonFragment = SkeletonFragment()
}
