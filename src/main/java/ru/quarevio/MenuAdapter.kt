/*
 * Binds a fixed list of PopupMenuItem rows into single TextViews and reports taps through
 * onItemClick with the row's id.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R

/** The rows of a popup menu; a tap answers with the row's id. */
class MenuAdapter(private val items: List<PopupMenuItem>) : RecyclerView.Adapter<MenuAdapter.Holder>() {

    var onItemClick: ((String) -> Unit)? = null

    /**
     * The text colours are captured when the holder is created, before any bind changes them, so
     * rows without their own colour can be reset.
     */
    class Holder(val title: TextView) : RecyclerView.ViewHolder(title) { val defaultColors = title.textColors }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.popup_menu_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // Puts the icon on the start side; the zeros leave the top, end and bottom without
        // drawables.
        holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0)
        item.textColor?.let { holder.title.setTextColor(ContextCompat.getColor(holder.title.context, it)) } ?: holder.title.setTextColor(holder.defaultColors)
        holder.title.setOnClickListener { onItemClick?.invoke(item.id) }
    }

    override fun getItemCount() = items.size
}
