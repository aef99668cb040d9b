/*
 * Button-like FrameLayout that inflates its own layout, binds a progress bar and a title view by
 * hand, and cross-fades between them. The constructor fails at once, giving the missing view's
 * resource name, if either child is absent. setLoading swaps which child is visible and animates
 * the change with a new fade set on each call. setText changes the title.
 */
package ru.quarevio.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import ru.quarevio.ViewVLoadButtonOldBinding
import ru.quarevio.android.view.util.layoutInflater
import ru.quarevio.client.R

class LoadButtonView : FrameLayout {

    val binding: ViewVLoadButtonOldBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val view = layoutInflater().inflate(R.layout.view_v_load_button_old, this, false)
        addView(view)

        // The title is looked up only when the progress bar exists, so the error below names the
        // first view that is missing.
        val progressBarView = view.findViewById<MaterialProgressBar?>(R.id.load_button_pb_loading)
        val buttonTextView = if (progressBarView != null) {
            view.findViewById<CustomTextView?>(R.id.load_button_tv_title)
        } else null
        if (progressBarView != null && buttonTextView != null) {
            // The cast throws ClassCastException if the inflated root is not a FrameLayout.
            binding = ViewVLoadButtonOldBinding(view as FrameLayout, progressBarView, buttonTextView)
        } else {
            // A found progress bar means the title was missing; otherwise the progress bar is
            // named.
            val idName = view.resources.getResourceName(
                if (progressBarView != null) {
                    R.id.load_button_tv_title
                } else R.id.load_button_pb_loading
            )
            throw NullPointerException("Missing required view with ID: ".plus(idName))
        }
    }

    /**
     * The getter builds a new TransitionSet on each access; both fades run at the same time.
     */
    private val transition: TransitionSet
        get() {
            val fadeOut = Fade().addTarget(binding.loadButtonTvTitle)
            val fadeIn = Fade().addTarget(binding.loadButtonPbLoading)
            return TransitionSet()
                .addTransition(fadeOut)
                .addTransition(fadeIn)
                .setOrdering(TransitionSet.ORDERING_TOGETHER)
        }

    fun setLoading(isLoading: Boolean) {
        // Must be called before the visibility changes so that the framework captures the start
        // state and animates them.
        TransitionManager.beginDelayedTransition(this, transition)
        if (isLoading) {
            binding.loadButtonPbLoading.visibility = VISIBLE
            // INVISIBLE keeps the title's space, so the button does not resize while loading; the
            // progress bar goes GONE when idle.
            binding.loadButtonTvTitle.visibility = INVISIBLE
        } else {
            binding.loadButtonPbLoading.visibility = GONE
            binding.loadButtonTvTitle.visibility = VISIBLE
        }
    }

    fun setText(title: String) {
        binding.loadButtonTvTitle.text = title
    }
}
