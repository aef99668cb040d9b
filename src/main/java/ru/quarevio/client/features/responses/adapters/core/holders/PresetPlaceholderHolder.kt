package ru.quarevio.client.features.responses.adapters.core.holders

import java.lang.ref.WeakReference
import ru.quarevio.BaseResponsesViewHolder
import ru.quarevio.PresetPlaceholderBinding
import ru.quarevio.PresetPlaceholderItem
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** A preset order's placeholder: its title, and its subtitle once formatted (its phone numbers call). */
class PresetPlaceholderHolder(private val binding: PresetPlaceholderBinding) :
    BaseResponsesViewHolder(binding.root) {

    private val textListener = object : TextListener {
        override fun showFormattedText(text: String) {
            binding.subtitle.showWithPhoneLinks(text) { listener?.onPresetPlaceholderPhoneClicked(it) }
        }
    }

    /** Who shows the formatted subtitle: this row while it is there. */
    var viewRef: WeakReference<Any>? = WeakReference(textListener)

    override fun bindItem(item: ResponsesItem) {
        item as PresetPlaceholderItem
        binding.title.text = item.title
        PresetPlaceholderFormatTextCallback(this).invoke(item.subtitle)
    }

    interface TextListener {
        fun showFormattedText(text: String)
    }
}
