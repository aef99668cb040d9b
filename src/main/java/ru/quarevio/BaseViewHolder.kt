package ru.quarevio

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem

/** A time-table row: the item it shows and a weak reference to its adapter, which hears its clicks. */
abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var item: TimeTableListItem? = null
    var adapterRef: WeakReference<Any>? = null

    abstract fun bind(item: TimeTableListItem)
}
