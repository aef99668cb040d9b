/*
 * Keeps the paywall screen's ConstraintLayout root, a child frame, the content list and the
 * toolbar pieces. The caller constructs it with views it has already found.
 */
package ru.quarevio

import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.view.CustomTextView

/** Binding of paywall_fragment; PaywallFragment looks its views up itself. */
class FragmentPaywallBinding(
    private val rootView: ConstraintLayout,
    @JvmField val childRoot: FrameLayout,
    @JvmField val content: RecyclerView,
    @JvmField val toolbar: Toolbar,
    @JvmField val toolbarRoot: FrameLayout,
    @JvmField val toolbarTitle: CustomTextView,
) : ViewBinding {
    /**
     * Returns the ConstraintLayout given to the constructor.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
