/*
 * Binds view_wizard_tags by hand: bind casts the root to LinearLayout and looks up the title and
 * the chip group by their ids.
 */
package ru.quarevio

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.chip.ChipGroup
import ru.quarevio.client.R

/** Binding of view_wizard_tags: the question's title and the group of tag chips. */
class WizardTagsBinding(private val rootView: LinearLayout, @JvmField val tvTitle: TextView, @JvmField val cgChips: ChipGroup) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Throws if the root is not a LinearLayout or if either id is missing, because the views
         * go into non-null parameters.
         */
        @JvmStatic
        fun bind(view: View) = WizardTagsBinding(
            view as LinearLayout, view.findViewById(R.id.wizard_tags_tv_title), view.findViewById(R.id.wizard_tags_cg_chips)
        )
    }
}
