/*
 * Forwards formatted text to the view behind the holder's reference, if it exists and is a
 * TextListener; otherwise drops it.
 */
package ru.quarevio.client.features.responses.adapters.core.holders

internal class PresetPlaceholderFormatTextCallback(
    private val holder: PresetPlaceholderHolder
) : (String) -> Unit {
    override fun invoke(formattedText: String) {
        (holder.viewRef?.get() as? PresetPlaceholderHolder.TextListener)
            ?.showFormattedText(formattedText)
    }
}
