/*
 * Holds the inflated view_button_with_count layout: a FrameLayout root and its unread-count text.
 * The constructor is private, so inflate is the only way to get an instance.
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

/** Binding of view_button_with_count. */
class ViewButtonWithCountBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val tvUnreadCount: android.widget.TextView
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewButtonWithCountBinding {
            // The parent and attach flag go to inflateInto unchanged.
            val view = inflateInto(inflater, R.layout.view_button_with_count, parent, attachToParent)
            // The root is cast to FrameLayout, so a layout with another root type throws
            // ClassCastException here. The count view is fetched with required by its id.
            return ViewButtonWithCountBinding(view as FrameLayout, view.required(R.id.tv_unread_count))
        }
    }
}
