package ru.quarevio.client.modules.responses.presentation.view.holder

import android.text.SpannableStringBuilder
import ru.quarevio.PresetPlaceholderHolder

/**
 * Callback for formatted placeholder text; the text, including null, reaches the view unchanged.
 */
class PresetPlaceholderFormatTextLambda(private val holder: PresetPlaceholderHolder, private val builder: SpannableStringBuilder) : (String?) -> Any? {

    // The holder keeps its view weakly; the text is only shown while that view is still alive.
    override fun invoke(text: String?) {
        (holder.viewRef?.get() as? PresetPlaceholderHolder.PlaceholderTextView)?.showText(text)
    }

}
