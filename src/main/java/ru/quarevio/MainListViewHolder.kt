package ru.quarevio

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** A row of the main list that binds its item itself. */
abstract class MainListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: MainListItem)
}
