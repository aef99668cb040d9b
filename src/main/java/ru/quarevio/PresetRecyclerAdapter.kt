package ru.quarevio

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

/** The preset page's rows (header, bonus, options), each made and filled by [factory]. */
class PresetRecyclerAdapter(
    private val factory: PresetItemFactory,
    val navigator: PresetNavigator?,
) : ListAdapter<Any, PresetRecyclerAdapter.Holder>(SameItem) {

    /** The screen's presenter, held weakly so that the list does not keep it. */
    var presenterRef: WeakReference<PresetPresenter>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(factory.create(parent))

    override fun onBindViewHolder(holder: Holder, position: Int) = factory.bind(holder.itemView, getItem(position))

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private object SameItem : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
    }
}
