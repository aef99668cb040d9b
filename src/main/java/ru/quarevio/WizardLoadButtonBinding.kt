/*
 * A hand-written view binding for the wizard load button. bind takes the root view and finds the
 * progress bar and title inside it by id.
 */
package ru.quarevio

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R

/** Binding of wizard_v_load_button: the wizard button's title and its progress. */
class WizardLoadButtonBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val pbLoading: ProgressBar,
    @JvmField val tvTitle: TextView
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * The root must be a FrameLayout, or the cast throws ClassCastException.
         */
        @JvmStatic
        fun bind(view: View): WizardLoadButtonBinding =
            WizardLoadButtonBinding(view as FrameLayout, view.findViewById(R.id.pb_loading), view.findViewById(R.id.tv_title))
    }
}
