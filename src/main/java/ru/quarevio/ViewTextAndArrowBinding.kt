/*
 * Holds view_text_and_arrow's title, action text and the vDisable view under a FrameLayout root.
 * All of them are passed through the public constructor, because this binding has no inflate or
 * bind.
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

/** Binding of view_text_and_arrow. */
class ViewTextAndArrowBinding(
    private val rootView: FrameLayout,
    @JvmField val tvAction: CustomTextView,
    @JvmField val tvTitle: CustomTextView,
    @JvmField val vDisable: View
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
