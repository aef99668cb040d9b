/*
 * Adds a suspending two-stage animation to AdvicesAnimator on its weakly held view: a 300 ms move
 * of translationY from 0 to 10, then a bouncy spring back to 0.
 */
package ru.quarevio.client.modules.order.view

import android.animation.ObjectAnimator
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import kotlinx.coroutines.delay
import ru.quarevio.AdvicesAnimator

// Nudges the view down, springs it back, then notifies the end listener.
suspend fun AdvicesAnimator.startAnimation() {
    delay(500)
    // Animators are built once and reused on later runs; if the view is already gone they stay
    // null and their start calls are skipped.
    if (translationAnimator == null) {
        viewRef?.get()?.let { imageView ->
            translationAnimator = ObjectAnimator.ofFloat(imageView, "translationY", 0f, 10f).apply {
                duration = 300
            }
        }
    }
    translationAnimator?.start()
    delay(500)
    if (springAnimation == null) {
        viewRef?.get()?.let { imageView ->
            springAnimation = SpringAnimation(imageView, DynamicAnimation.TRANSLATION_Y, 0f).apply {
                spring.dampingRatio = 0.3f
                spring.stiffness = 600f
            }
        }
    }
    springAnimation?.setStartVelocity(600f)
    springAnimation?.start()
    // A fixed 1100 ms wait, not a spring end listener, decides when the end callbacks fire.
    delay(1100)
    onEndRef?.get()?.invoke()
    onAnimationEnd()
}
