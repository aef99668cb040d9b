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
            val view = inflateInto(inflater, R.layout.view_text_and_switcher, parent, attachToParent)
            return bind(view)
        }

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

/** Binding of view_text_and_arrow. */
class ViewTextAndArrowBinding(
    private val rootView: FrameLayout,
    @JvmField val tvAction: CustomTextView,
    @JvmField val tvTitle: CustomTextView,
    @JvmField val vDisable: View
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}

/** Binding of view_v_connect_extended_old. */
class ExpandableActionsBinding(
    private val rootView: FrameLayout,
    @JvmField val btnCancel: CustomTextView,
    @JvmField val containerButtons: LinearLayout,
    @JvmField val containerDark: View,
    @JvmField val containerExtendedConnect: LinearLayout,
    @JvmField val tvMainTitle: CustomTextView
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}

internal fun <T : View> View.required(id: Int): T = ViewBindings.findChildViewById<T>(this, id)
    ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

/** Binding of view_button_with_count. */
class ViewButtonWithCountBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val tvUnreadCount: android.widget.TextView
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewButtonWithCountBinding {
            val view = inflateInto(inflater, R.layout.view_button_with_count, parent, attachToParent)
            return ViewButtonWithCountBinding(view as FrameLayout, view.required(R.id.tv_unread_count))
        }
    }
}

/** Binding of view_letter_avatar. */
class ViewLetterAvatarBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val letterAvatarImage: android.widget.ImageView,
    @JvmField val letterText: android.widget.TextView
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewLetterAvatarBinding {
            val view = inflateInto(inflater, R.layout.view_letter_avatar, parent, attachToParent)
            return ViewLetterAvatarBinding(view as FrameLayout, view.required(R.id.letter_avatar_image), view.required(R.id.letter_text))
        }
    }
}

internal fun inflateInto(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attachToParent: Boolean): View =
    inflater.inflate(layout, parent, false).also { if (attachToParent) parent?.addView(it) }
