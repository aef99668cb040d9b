/*
 * Binds a suggest-choice question to a single-line input field. setupViews makes the field scroll
 * horizontally on one line and not be selectable, and on click it sends SuggestAction.Click for
 * the current item's question. bindItem compares the new item with currentItem and updates the
 * hint, text, loading progress and start margin only when they change.
 */
package ru.quarevio.android.wizard.impl.questions.suggestchoice.holders

import android.text.method.ScrollingMovementMethod
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.ListItem
import ru.quarevio.SuggestAction
import ru.quarevio.SuggestChoiceBinding
import ru.quarevio.SuggestChoiceItem
import ru.quarevio.client.R
import ru.quarevio.client.core.view.util.setStartMargin
import ru.quarevio.dimen

internal class QuestionSuggestChoiceViewHolder(val binding: SuggestChoiceBinding) :
    BaseQuestionViewHolder(binding.root) {

    private val horizontalMargin = dimen(R.dimen.wizard_default_right_left_margin)
    private val additionalSpace = dimen(R.dimen.wizard_question_additional_space)

    override fun setupViews() {
        binding.choiceAutoCet.configureEditText {
            apply {
                setHorizontallyScrolling(true)
                movementMethod = ScrollingMovementMethod()
                maxLines = 1
                setTextIsSelectable(false)
            }
        }

        // The click does nothing while no item is bound.
        binding.choiceAutoCet.setOnClickListener {
            (currentItem as SuggestChoiceItem?)?.let { callback()?.onEvent(it.questionId, SuggestAction.Click) }
        }
    }

    override fun bindItem(item: ListItem) {
        val newItem = item as SuggestChoiceItem
        val oldItem = currentItem as SuggestChoiceItem?

        if (oldItem == null || oldItem.hint != newItem.hint) binding.choiceAutoCet.setHint(newItem.hint)

        if (oldItem == null || oldItem.text != newItem.text) binding.choiceAutoCet.setText(newItem.text)

        if (oldItem?.isLoading != newItem.isLoading) {
            if (newItem.isLoading) binding.choiceAutoCet.showProgress()
            else binding.choiceAutoCet.hideProgress()
        }

        if (oldItem?.hasAdditionalSpace != newItem.hasAdditionalSpace) {
            // With extra space the start margin is horizontalMargin + additionalSpace, otherwise
            // horizontalMargin alone. A null old item always differs, so the first bind sets it.
            val margin = if (newItem.hasAdditionalSpace) horizontalMargin + additionalSpace else horizontalMargin
            binding.suggestChoice.setStartMargin(margin)
        }
    }

    companion object
}
