/*
 * View binding for the toolbar layout. Its child views are JVM fields that Java code reads
 * directly, and getRoot returns the root LinearLayout.
 */
package ru.quarevio

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.text.LBoldTextView

/** Binding of toolbar_component. */
class ToolbarBinding(
    private val rootView: LinearLayout,
    @JvmField val backButton: RoundButton,
    @JvmField val customContent: FrameLayout,
    @JvmField val rightButton: RoundButton,
    @JvmField val title: LBoldTextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
