/*
 * Animates the progress bar to a new value with the fragment's interpolator and a listener holding
 * that target, and stores the animator on the fragment before starting it.
 */
package ru.quarevio.client.features.createorder.view

import android.animation.ObjectAnimator
import ru.quarevio.CreateOrderBinding
import ru.quarevio.ProgressAnimatorListener

class ProgressAnimationHandler(
    private val binding: CreateOrderBinding,
    private val fragment: CreateOrderFragment,
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        val progressBar = binding.progressBar

        // A bar at zero or below counts as a first fill: 0 to 40 runs 300 ms after a 200 ms delay,
        // while 40 to 60 runs 150 ms at once.
        val isFirstTime = progressBar.progress <= 0

        val duration = if (isFirstTime) 300L else 150L
        val offset = if (isFirstTime) 200L else 0L

        val progressAnimator =
            ObjectAnimator.ofInt(progressBar, "progress", progress).apply {
                this.duration = duration
                this.startDelay = offset
                this.interpolator = fragment.progressInterpolator

                addListener(
                    ProgressAnimatorListener(
                        fragment = fragment,
                        progressBar = progressBar,
                        progress = progress,
                    ),
                )
            }

        fragment.progressAnimator = progressAnimator
        progressAnimator.start()
    }
}
