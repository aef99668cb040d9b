/*
 * Holds the preset time slots screen's views. inflate builds the layout and hands it to bind,
 * which looks up each view by id, so one lookup path serves both a fresh inflation and a view that
 * is already inflated.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R

/** The preset time slots screen's views: the toolbar, the days and times, the note and the buy button with its label and progress. */
class PaywallTimeSlotsBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val list: RecyclerView,
    @JvmField val description: TextView,
    @JvmField val button: View,
    @JvmField val buttonLabel: TextView,
    @JvmField val progressBar: ProgressBar,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PaywallTimeSlotsBinding {
            // Inflated without attaching so the parent's layout params apply, then attached only
            // when attachToParent is set and the parent is not null.
            val view = inflater.inflate(R.layout.paywall_time_slots_fragment, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * The view must be the layout's FrameLayout root; any other root fails the cast.
         */
        @JvmStatic
        fun bind(view: View) = PaywallTimeSlotsBinding(
            view as FrameLayout,
            view.findViewById(R.id.paywall_time_slots_toolbar),
            view.findViewById(R.id.paywall_time_slots_list),
            view.findViewById(R.id.paywall_time_slots_description),
            view.findViewById(R.id.paywall_time_slots_button),
            view.findViewById(R.id.paywall_time_slots_button_label),
            view.findViewById(R.id.paywall_time_slots_progress),
        )
    }
}
