package ru.quarevio

import android.animation.ObjectAnimator
import android.view.View
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.quarevio.client.modules.order.view.startAnimation

/**
 * The nudge that draws the eye to the order's advices: the view moves down and springs back
 * (startAnimation), then the end listener is told. Runs in the fragment's view lifecycle.
 */
class AdvicesAnimator(private val fragment: Fragment) {
    var viewRef: WeakReference<View>? = null
    var translationAnimator: ObjectAnimator? = null
    var springAnimation: SpringAnimation? = null
    var onEndRef: WeakReference<() -> Unit>? = null
    private var job: Job? = null

    /** Starts the nudge on [view] unless one is running. */
    fun start(view: View) {
        if (job?.isActive == true) return
        viewRef = WeakReference(view)
        job = fragment.viewLifecycleOwner.lifecycleScope.launch { startAnimation() }
    }

    fun onAnimationEnd() {
        job = null
    }

    fun cancel() {
        job?.cancel()
        job = null
        translationAnimator?.cancel()
        springAnimation?.cancel()
        viewRef?.get()?.translationY = 0f
    }
}
