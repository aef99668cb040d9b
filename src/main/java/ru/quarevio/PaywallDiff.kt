package ru.quarevio

import androidx.recyclerview.widget.DiffUtil
import ru.quarevio.client.features.paywall.list.items.PaywallItem

/** Paywall rows are the same row when they are of one type; their content when they are equal. */
object PaywallDiff {
    val callback = object : DiffUtil.ItemCallback<PaywallItem>() {
        override fun areItemsTheSame(oldItem: PaywallItem, newItem: PaywallItem) = oldItem.itemType == newItem.itemType

        override fun areContentsTheSame(oldItem: PaywallItem, newItem: PaywallItem) = oldItem == newItem
    }
}
