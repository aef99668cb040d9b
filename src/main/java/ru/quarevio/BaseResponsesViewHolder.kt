package ru.quarevio

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** A row of the responses list: it shows its item and tells the screen's listener of taps. */
abstract class BaseResponsesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var currentItem: ResponsesItem? = null
    private var listenerRef: WeakReference<ResponsesListener>? = null

    /** The screen's listener, while the screen is there. */
    protected val listener: ResponsesListener? get() = listenerRef?.get()

    fun attachListener(listenerRef: WeakReference<ResponsesListener>?) {
        this.listenerRef = listenerRef
    }

    abstract fun bindItem(item: ResponsesItem)
}
