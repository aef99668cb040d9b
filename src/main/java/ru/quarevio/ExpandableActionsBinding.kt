/*
 * Holds the views of the extended connect layout inside one FrameLayout root: a dark backdrop, a
 * title, a container of buttons and a cancel button. The fields are plain references passed in by
 * whatever inflates the layout.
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

/** Binding of view_v_connect_extended_old. */
class ExpandableActionsBinding(
    private val rootView: FrameLayout,
    @JvmField val btnCancel: CustomTextView,
    @JvmField val containerButtons: LinearLayout,
    @JvmField val containerDark: View,
    @JvmField val containerExtendedConnect: LinearLayout,
    @JvmField val tvMainTitle: CustomTextView
) : ViewBinding {
    /**
     * Returns the root passed in, as ViewBinding requires.
     */
    override fun getRoot(): FrameLayout = rootView
}
