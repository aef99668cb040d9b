/*
 * Renders rubricator rows by building plain TextViews in code rather than inflating layouts. Every
 * holder is an empty vertical LinearLayout that is refilled on each bind. Clicks reach the
 * presenter through a weak reference, so the adapter does not keep the presenter alive, and once
 * the reference is unset or cleared, clicks do nothing. ListAdapter diffs each submitted list
 * using item equality.
 */
package ru.quarevio

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ru.quarevio.client.R
import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** The rubricator's list: each block's title over its projects, then the row that opens the search. */
class MainListAdapter : ListAdapter<MainListItem, RecyclerView.ViewHolder>(Diff) {

    var presenterRef: WeakReference<RubricatorContract>? = null

    override fun getItemViewType(position: Int) = getItem(position).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as LinearLayout
        // Holders are reused, so the previous item's lines must be removed before this item's are
        // added; otherwise lines would pile up.
        row.removeAllViews()
        // 16dp in pixels; at density 2.0 this gives 32 px at the sides and 16 px above and below
        // each line.
        val padding = (16 * row.resources.displayMetrics.density).toInt()
        fun line(text: String?, size: Float, onClick: (() -> Unit)?) = row.addView(TextView(row.context).apply {
            this.text = text
            textSize = size
            setPadding(padding, padding / 2, padding, padding / 2)
            onClick?.let { click -> setOnClickListener { click() } }
        })
        when (val item = getItem(position)) {
            is RubricatorListItem -> {
                item.title?.let { line(it, 20f, null) }
                item.projects.forEach { project ->
                    line(project.name, 16f) { presenterRef?.get()?.onServiceInfoClicked(project.service) }
                }
            }
            is RubricatorSpacerItem -> line(row.context.getString(R.string.rubricator_search_not_found), 16f) {
                presenterRef?.get()?.onSearchNotFoundClicked()
            }
        }
    }

    private object Diff : DiffUtil.ItemCallback<MainListItem>() {
        /**
         * Identity is full equality, so a changed item counts as a different item and is replaced
         * rather than updated in place.
         */
        override fun areItemsTheSame(oldItem: MainListItem, newItem: MainListItem) = oldItem == newItem

        override fun areContentsTheSame(oldItem: MainListItem, newItem: MainListItem) = oldItem == newItem
    }
}
