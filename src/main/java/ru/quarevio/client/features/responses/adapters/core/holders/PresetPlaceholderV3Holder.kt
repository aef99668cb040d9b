/*
 * Binds the third placeholder design: title, description, help button and an optional cancel
 * button. The description goes to PresetPlaceholderV3FormatTextCallback with this holder.
 * textListener then shows formatted text with tappable phone numbers that report to the adapter's
 * listener.
 */
package ru.quarevio.client.features.responses.adapters.core.holders

import androidx.core.view.isVisible
import java.lang.ref.WeakReference
import ru.quarevio.BaseResponsesViewHolder
import ru.quarevio.PresetPlaceholderV3Binding
import ru.quarevio.PresetV3Item
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** A preset order's placeholder, third design: title, formatted description (its phone numbers call), help and cancel. */
class PresetPlaceholderV3Holder(private val binding: PresetPlaceholderV3Binding) :
    BaseResponsesViewHolder(binding.root) {

    /**
     * Held strongly by this field, while viewRef holds it only weakly, so it lives as long as the
     * holder.
     */
    private val textListener = object : TextListener {
        override fun showFormattedText(text: String) {
            // The listener is read at tap time, so a tap does nothing while it is null.
            binding.subtitle.showWithPhoneLinks(text) { listener?.onPresetPhoneClicked(it) }
        }
    }

    /** Who shows the formatted description: this row while it is there. */
    var viewRef: WeakReference<Any>? = WeakReference(textListener)

    override fun bindItem(item: ResponsesItem) {
        item as PresetV3Item
        binding.title.text = item.title
        PresetPlaceholderV3FormatTextCallback(this).invoke(item.description)
        binding.help.setText(item.helpTitle)
        // The help and cancel clicks also read the listener only when tapped.
        binding.help.setOnClickListener { listener?.onPresetV3HelpButtonClicked() }
        // A hidden cancel button still gets its text and click listener.
        binding.cancelPreset.isVisible = item.hasCancelButton
        binding.cancelPreset.setText(item.cancelTitle)
        binding.cancelPreset.setOnClickListener { listener?.onPresetV3CancelButtonClicked() }
    }

    interface TextListener {
        fun showFormattedText(text: String)
    }
}
