/*
 * Holds view_text_and_switcher's title, subtitle, switch and vDisable view under a FrameLayout
 * root. The constructor is private: inflate creates the view and then goes through bind, so both
 * ways of getting an instance build the binding the same way.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R

/** Binding of view_text_and_switcher. */
class ViewTextAndSwitcherBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val switcher: SwitchCompat,
    @JvmField val tvSubtitle: CustomTextView,
    @JvmField val tvTitle: CustomTextView,
    @JvmField val vDisable: View
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewTextAndSwitcherBinding {
            // The parent and attach flag go to inflateInto unchanged.
            val view = inflateInto(inflater, R.layout.view_text_and_switcher, parent, attachToParent)
            // Reusing bind keeps the child lookups in one place.
            return bind(view)
        }

        /**
         * Works on a view inflated elsewhere. The root must be a FrameLayout or the cast throws
         * ClassCastException. The four children are each fetched with required by id, in the
         * constructor's parameter order, so the switcher, subtitle, title and disable view must
         * keep matching positions.
         */
        @JvmStatic
        fun bind(view: View): ViewTextAndSwitcherBinding = ViewTextAndSwitcherBinding(
            view as FrameLayout,
            view.required(R.id.switcher),
            view.required(R.id.tv_subtitle),
            view.required(R.id.tv_title),
            view.required(R.id.v_disable)
        )
    }
}
