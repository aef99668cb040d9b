/*
 * A hand-written view binding for the email_submit layout, holding the root FrameLayout and its
 * subtitle TextView.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R

/** Binding of email_submit. */
class EmailSubmitBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val subtitleView: TextView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EmailSubmitBinding {
            // The view is inflated without attaching, so its layout params come from parent, and
            // it is added by hand only when asked.
            val view = inflater.inflate(R.layout.email_submit, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * The root must be a FrameLayout or the cast throws, and the subtitle is looked up by
         * subtitle_view.
         */
        @JvmStatic
        fun bind(view: View) = EmailSubmitBinding(view as FrameLayout, view.findViewById(R.id.subtitle_view))
    }
}
