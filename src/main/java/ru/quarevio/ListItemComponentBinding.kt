/*
 * Holds the views of one list item component as fields, so callers reach them without looking them
 * up; the views are passed in already found, and getRoot returns the constraint layout root.
 */
package ru.quarevio

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.text.SRegularTextView

/** Binding of list_item_component. */
class ListItemComponentBinding(
    private val rootView: ConstraintLayout,
    @JvmField val caption: SRegularTextView,
    @JvmField val endContainer: FrameLayout,
    @JvmField val endIconSpace: Space,
    @JvmField val contentLayout: ConstraintLayout,
    @JvmField val startIcon: ImageView,
    @JvmField val startIconSpace: Space,
    @JvmField val text: TextView,
    @JvmField val title: SRegularTextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
