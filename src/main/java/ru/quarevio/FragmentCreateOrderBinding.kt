/*
 * Gives the create-order screen typed access to its root and six child views. The companion bind
 * takes a view that is already inflated, casts it to LinearLayout and fills each field with
 * findViewById on that view. The binding keeps no state beyond these references.
 */
package ru.quarevio

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R

/** The create-order screen's views: the toolbar with its subtitle, the specialists' button and the wizard's progress. */
class FragmentCreateOrderBinding(
    private val rootView: LinearLayout,
    val createOrderToolbarRoot: LinearLayout,
    val createOrderToolbar: Toolbar,
    val createOrderToolbarSubtitle: TextView,
    val createOrderSpecialistsContainer: LinearLayout,
    val createOrderSpecialistsTitle: TextView,
    val createOrderWizardProgressBar: ProgressBar,
) : ViewBinding {
    /**
     * Returns the LinearLayout that bind received.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * A root that is not a LinearLayout fails the cast first. An id missing from the layout
         * makes findViewById return null, which the constructor's non-null parameters reject at
         * runtime instead of producing a partial binding.
         */
        fun bind(view: View) = FragmentCreateOrderBinding(
            view as LinearLayout,
            view.findViewById(R.id.create_order_toolbar_root),
            view.findViewById(R.id.create_order_toolbar),
            view.findViewById(R.id.create_order_toolbar_subtitle),
            view.findViewById(R.id.create_order_specialists_container),
            view.findViewById(R.id.create_order_specialists_title),
            view.findViewById(R.id.create_order_wizard_progress_bar),
        )
    }
}
