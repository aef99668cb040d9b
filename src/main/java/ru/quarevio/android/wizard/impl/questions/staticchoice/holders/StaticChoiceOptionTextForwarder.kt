package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import ru.quarevio.QuestionStaticChoiceFreeEntryViewHolder

/**
 * Passes each text change on to the holder's onTextChanged callback. Nothing happens while that
 * callback is null.
 */
class StaticChoiceOptionTextForwarder(
    val holder: QuestionStaticChoiceFreeEntryViewHolder
) : (String) -> Unit {
    override fun invoke(newText: String) {
        holder.onTextChanged?.invoke(newText)
    }
}
