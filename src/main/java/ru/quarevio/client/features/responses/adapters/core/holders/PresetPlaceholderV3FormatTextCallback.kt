/*
 * Forwards formatted text to the view behind the V3 holder's reference, if it exists and is a
 * TextListener; otherwise drops it.
 */
package ru.quarevio.client.features.responses.adapters.core.holders

internal class PresetPlaceholderV3FormatTextCallback(
    private val holder: PresetPlaceholderV3Holder
) : (String) -> Unit {
    override fun invoke(formattedText: String) {
        (holder.viewRef?.get() as? PresetPlaceholderV3Holder.TextListener)
            ?.showFormattedText(formattedText)
    }
}
