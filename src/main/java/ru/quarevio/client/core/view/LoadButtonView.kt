/*
 * Button-like view that shows either a title or a progress bar, cross-fading between them. The
 * child views are inflated and bound by id once at construction. setLoading wraps its visibility
 * swaps in a delayed transition that is rebuilt on each call.
 */
package ru.quarevio.client.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewbinding.ViewBindings
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import ru.quarevio.LoadButtonBinding
import ru.quarevio.ViewUtils
import ru.quarevio.client.R

class LoadButtonView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    val binding: LoadButtonBinding = run {
        // Inflated without attaching so addView can add it explicitly; the root is cast to
        // FrameLayout below, so the layout's root must be one or construction throws
        // ClassCastException.
        val view = ViewUtils.layoutInflater(this).inflate(R.layout.view_v_load_button, this, false)
        addView(view)
        // Fails with the resource name of the child view that could not be found
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val progressBar = ViewBindings.findChildViewById<MaterialProgressBar>(view, R.id.load_button_pb_loading)
            ?: missingView(R.id.load_button_pb_loading)
        val title = ViewBindings.findChildViewById<CustomTextView>(view, R.id.load_button_tv_title)
            ?: missingView(R.id.load_button_tv_title)
        LoadButtonBinding(view as FrameLayout, progressBar, title)
    }

    private val transition: TransitionSet
        get() = TransitionSet()
            .addTransition(Fade().addTarget(binding.loadButtonTvTitle))
            .addTransition(Fade().addTarget(binding.loadButtonPbLoading))
            .setOrdering(TransitionSet.ORDERING_TOGETHER)

    /**
     * beginDelayedTransition must run before the visibility changes so they are captured and
     * faded; the title goes INVISIBLE rather than GONE so it keeps its space and the button keeps
     * its size while the spinner shows.
     */
    fun setLoading(isLoading: Boolean) {
        TransitionManager.beginDelayedTransition(this, transition)

        if (isLoading) {
            binding.loadButtonPbLoading.visibility = VISIBLE
            binding.loadButtonTvTitle.visibility = INVISIBLE
        } else {
            binding.loadButtonPbLoading.visibility = GONE
            binding.loadButtonTvTitle.visibility = VISIBLE
        }
    }

    fun setText(text: String) {
        binding.loadButtonTvTitle.text = text
    }
}
