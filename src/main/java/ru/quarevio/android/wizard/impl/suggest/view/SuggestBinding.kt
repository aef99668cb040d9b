/*
 * Gathers the views of the new suggest screen into one object: inflate loads the layout without
 * attaching it to the parent, looks each child up by id and hands them to the constructor in
 * parameter order, and the fragment returns root as its own view.
 */
package ru.quarevio.android.wizard.impl.suggest.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.text.LTextField

/** The suggest screen's views (`fragment_wizard_suggest`). */
class SuggestBinding(
    val root: LinearLayout,
    val closeButton: Button,
    val searchInput: LTextField,
    val clearButton: Button,
    val progress: ProgressBar,
    val emptyView: TextView,
    val list: RecyclerView,
    val applyButton: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): SuggestBinding {
            // Throws a ClassCastException if the layout's root is not a LinearLayout; each lookup
            // below takes the type of the constructor parameter it fills.
            val root = inflater.inflate(R.layout.fragment_wizard_suggest, parent, false) as LinearLayout
            return SuggestBinding(
                root,
                root.findViewById(R.id.wizard_suggest_close),
                root.findViewById(R.id.wizard_suggest_search),
                root.findViewById(R.id.wizard_suggest_clear),
                root.findViewById(R.id.wizard_suggest_progress),
                root.findViewById(R.id.wizard_suggest_empty),
                root.findViewById(R.id.wizard_suggest_list),
                root.findViewById(R.id.wizard_suggest_apply)
            )
        }
    }
}
