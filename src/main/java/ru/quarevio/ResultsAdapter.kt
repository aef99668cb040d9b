package ru.quarevio

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import java.util.TreeSet
import ru.quarevio.client.R

/** The old tagged suggest screen's results: one checkable row an item, checked while it is chosen. */
class ResultsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Chosen items are told apart by their value. */
    val comparator: Comparator<LegacySuggestItem> = compareBy { it.value }

    var onItemClickListener: OnItemClickListener? = null

    private var items: List<LegacySuggestItem> = emptyList()
    private var selected = TreeSet(comparator)

    fun submitItems(items: List<LegacySuggestItem>, selected: TreeSet<LegacySuggestItem>, scrollToEnd: Boolean) {
        this.items = items
        this.selected = selected
        notifyDataSetChanged()
    }

    /** The presenter has toggled the item: its row shows the new state. */
    fun onAddItemButtonClicked(item: LegacySuggestItem) {
        if (item.isSelected) selected.add(item) else selected.remove(item)
        items.indexOfFirst { it.value == item.value }.takeIf { it >= 0 }?.let(::notifyItemChanged)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_suggest_old, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as CheckedTextView).apply {
            text = item.title
            isChecked = item in selected
            setOnClickListener { onItemClickListener?.onItemClick(item) }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: LegacySuggestItem)
    }
}
