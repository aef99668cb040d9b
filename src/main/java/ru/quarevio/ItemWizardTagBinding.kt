/*
 * Wraps the views of one tag chip: bind casts the root to LinearLayout and finds the image, the
 * name text and the delete button by id.
 */
package ru.quarevio

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.quarevio.client.R

/** A chosen item's chip in the tagged suggest header (`item_wizard_tag`). */
class ItemWizardTagBinding(val layout: LinearLayout, val image: ImageView, val tvName: TextView, val deleteButton: Button) {
    companion object {
        fun bind(view: View) = ItemWizardTagBinding(
            view as LinearLayout, view.findViewById(R.id.image), view.findViewById(R.id.tvName), view.findViewById(R.id.deleteButton)
        )
    }
}
