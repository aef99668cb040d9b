/*
 * Holds the root layout and its create-order button for whoever inflated the view.
 */
package ru.quarevio

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.view.CustomTextView

/** Binding of view_profile_no_specialists_order_not_completed. */
class NoSpecialistsOrderNotCompletedBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnCreateOrder: CustomTextView,
) : ViewBinding {
    /**
     * Returns the root given to the constructor, as ViewBinding requires.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
