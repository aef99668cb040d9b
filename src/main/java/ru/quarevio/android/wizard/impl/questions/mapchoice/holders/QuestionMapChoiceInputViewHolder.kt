/*
 * Binds an address item's text, prefix hint and lock state. The row's click listener is set once
 * and calls onInputClick, which each bind replaces with a MapInputClickAction for the new item.
 */
package ru.quarevio.android.wizard.impl.questions.mapchoice.holders

import android.view.View
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.InputMapItem
import ru.quarevio.ListItem
import ru.quarevio.QuestionCallback
import ru.quarevio.ViewUtils
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R

/** The address field of a map choice question: the place chosen or the placeholder; a tap opens the map screen. */
class QuestionMapChoiceInputViewHolder(view: View) : BaseQuestionViewHolder(view) {

    val listener: QuestionCallback? get() = callback()

    var onInputClick: (() -> Unit)? = null

    private val text: CustomTextView = view.findViewById(R.id.item_question_map_choice_input_text)

    private val additionalHint: CustomTextView = view.findViewById(R.id.item_question_map_choice_input_additional_hint)

    override fun setupViews() {
        itemView.setOnClickListener { onInputClick?.invoke() }
    }

    override fun bindItem(item: ListItem) {
        val input = item as InputMapItem
        onInputClick = MapInputClickAction(input, this)
        text.text = input.text ?: input.placeholder
        additionalHint.text = input.prefix
        // The hint shows only for a non-empty prefix, so a null or empty prefix hides it.
        ViewUtils.setVisible(additionalHint, !input.prefix.isNullOrEmpty())
        // A locked item disables the whole row; MapInputClickAction also checks the lock on its
        // own.
        itemView.isEnabled = !input.isLocked
    }
}
