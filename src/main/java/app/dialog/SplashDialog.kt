/*
 * Shows a non-cancelable dialog built from the splash theme and layout, and lets a caller run a
 * callback when the Lottie animation in that layout ends.
 */
package app.dialog

import android.animation.Animator
import android.app.Activity
import android.app.Dialog
import com.airbnb.lottie.LottieAnimationView
import splash.Ids
import splash.Layouts
import splash.Styles

internal class SplashDialog(activity: Activity) : Dialog(activity, Styles.splashTheme) {

    init {
        setContentView(Layouts.splashDialog)
        // Back presses cannot dismiss it, so code must dismiss it.
        setCancelable(false)
    }

    /**
     * Only attaches a listener and does not start playback; requireViewById throws if the layout
     * lacks the view, and each call adds another listener.
     */
    fun playAnimation(onAnimationFinished: () -> Unit) {
        requireViewById<LottieAnimationView>(Ids.animationView)
            .addAnimatorListener(AnimationEndListener(onAnimationFinished))
    }

    class AnimationEndListener(
        private val onAnimationFinished: () -> Unit,
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}
        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
        override fun onAnimationEnd(animator: Animator) {
            onAnimationFinished()
        }
    }
}
