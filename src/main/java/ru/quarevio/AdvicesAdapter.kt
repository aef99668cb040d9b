package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ru.quarevio.client.R

/** The order's advice cards; a card's button tells the order screen which card it is, a tap on its header opens or closes them. */
class AdvicesAdapter : ListAdapter<AdviceItem, AdvicesAdapter.AdviceHolder>(AdviceDiff) {

    /** Held weakly: the adapter lives with the fragment, the view output with its view model. */
    var viewOutputRef: WeakReference<OrderViewOutput>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdviceHolder =
        AdviceHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_order_advice, parent, false))

    override fun onBindViewHolder(holder: AdviceHolder, position: Int) {
        val item = getItem(position)
        holder.icon.isVisible = item.iconRes != null
        item.iconRes?.let(holder.icon::setImageResource)
        holder.title.text = item.title
        holder.text.text = item.text
        holder.button.text = item.buttonText
        // A checked card's action is under way: its button waits until the answer comes.
        holder.button.isEnabled = !item.isChecked
        holder.button.setOnClickListener { viewOutputRef?.get()?.onAdviceButtonClicked(item.id) }
        holder.header.setOnClickListener { viewOutputRef?.get()?.onAdvicesHeaderClicked() }
    }

    class AdviceHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: View = view.findViewById(R.id.order_advice_header)
        val icon: ImageView = view.findViewById(R.id.order_advice_icon)
        val title: TextView = view.findViewById(R.id.order_advice_title)
        val text: TextView = view.findViewById(R.id.order_advice_text)
        val button: Button = view.findViewById(R.id.order_advice_button)
    }

    private object AdviceDiff : DiffUtil.ItemCallback<AdviceItem>() {
        override fun areItemsTheSame(oldItem: AdviceItem, newItem: AdviceItem) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: AdviceItem, newItem: AdviceItem) = oldItem == newItem
    }
}
