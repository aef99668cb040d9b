package ru.quarevio

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.features.paywall.list.items.PaywallItem

/** A row of the paywall's list. */
abstract class BaseHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: PaywallItem)
}
