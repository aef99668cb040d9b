/*
 * Builds one of two holder types for each row, chosen by view type. Every holder gets a weak
 * reference to a single shared listener, and that listener passes clicks on to the paywall's
 * actions. The actions are held weakly too, so clicks do nothing while they are unset or have been
 * released.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import java.lang.ref.WeakReference
import ru.quarevio.client.features.paywall.list.holders.PaywallPresetHolder
import ru.quarevio.client.features.paywall.list.holders.PaywallPresetHolderV2
import ru.quarevio.client.features.paywall.list.items.PaywallItem

/** The paywall's list: a holder per preset row, whose buttons go to the paywall's actions. */
class PaywallAdapter(diff: DiffUtil.ItemCallback<PaywallItem>) : ListAdapter<PaywallItem, BaseHolder>(diff) {
    /**
     * Must be set for clicks to have any effect; while it is null or its referent is cleared,
     * every click is dropped.
     */
    var actions: WeakReference<PaywallActions>? = null

    private val listener = object : PaywallPresetHolderV2.PresetV2Listener {
        override fun onPayClick() { actions?.get()?.chooseOption() }
        // The pay and primary buttons lead to the same action, choosing the option.
        override fun onPrimaryClick() { actions?.get()?.chooseOption() }
        override fun onDetailsClick() { actions?.get()?.openPresetInfo() }
        override fun onSkipClick() { actions?.get()?.skipPreset() }
        override fun onLinkClick(url: String) { actions?.get()?.onLinkClicked(url) }
    }

    /**
     * Each item supplies its own view type, and onCreateViewHolder maps it back to an ItemType.
     */
    override fun getItemViewType(position: Int) = getItem(position).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than PRESET_V2 falls back to the older PaywallPresetHolder.
        return when (PaywallItem.ItemType.fromViewType(viewType)) {
            // The adapter holds the listener strongly and holders hold it only weakly, so it lives
            // as long as the adapter.
            PaywallItem.ItemType.PRESET_V2 -> PaywallPresetHolderV2(PaywallPresetV2Binding.inflate(inflater, parent, false))
                .apply { listenerRef = WeakReference(listener) }
            else -> PaywallPresetHolder(PaywallPresetBinding.inflate(inflater, parent, false))
                .apply { listenerRef = WeakReference(listener) }
        }
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) = holder.bind(getItem(position))
}
