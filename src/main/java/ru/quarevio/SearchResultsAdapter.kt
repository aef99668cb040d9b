package ru.quarevio

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import java.util.TreeSet
import ru.quarevio.client.R

/** The tagged suggest screen's results: one checkable row an item, checked while it is chosen. */
class SearchResultsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Chosen items are told apart by their value. */
    val comparator: Comparator<SuggestItem> = compareBy { it.id }

    var listener: OnResultSelectedListener? = null

    private var items: List<SuggestItem> = emptyList()
    private var selected = TreeSet(comparator)

    fun setItems(items: List<SuggestItem>, selected: TreeSet<SuggestItem>, scrollToEnd: Boolean) {
        this.items = items
        this.selected = selected
        notifyDataSetChanged()
    }

    /** The presenter has toggled the item: its row shows the new state. */
    fun update(item: SuggestItem) {
        if (item.isSelected) selected.add(item) else selected.remove(item)
        items.indexOfFirst { it.id == item.id }.takeIf { it >= 0 }?.let(::notifyItemChanged)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_suggest_old, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as CheckedTextView).apply {
            text = item.name
            isChecked = item in selected
            setOnClickListener { listener?.onResultSelected(item) }
        }
    }

    interface OnResultSelectedListener {
        fun onResultSelected(item: SuggestItem)
    }
}
