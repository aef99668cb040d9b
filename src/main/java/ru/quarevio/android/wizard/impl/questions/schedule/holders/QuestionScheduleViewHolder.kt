/*
 * Binds a schedule item to a titled checkbox and two child views. User toggles of the checkbox are
 * reported as CheckedChanged, while toggles made by bindItem are suppressed through
 * isBindingCheck. Clicks on either child report Clicked only when the item is selected. bindItem
 * compares the new item with currentItem and updates only what differs.
 */
package ru.quarevio.android.wizard.impl.questions.schedule.holders

import android.view.View
import ru.quarevio.BackButtonListener
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.ClickActionListener
import ru.quarevio.ListItem
import ru.quarevio.ScheduleAnswer
import ru.quarevio.ScheduleBinding
import ru.quarevio.ScheduleItem

internal class QuestionScheduleViewHolder(
    private val binding: ScheduleBinding,
) : BaseQuestionViewHolder(binding.root) {

    /**
     * True only while bindItem sets isChecked, so the listener ignores that change instead of
     * echoing it back as an answer.
     */
    private var isBindingCheck = false

    override fun setupViews() {
        binding.arcCb.setOnCheckedChangeListener { _, isChecked: Boolean ->
            if (isBindingCheck) return@setOnCheckedChangeListener
            val item = currentItem as ScheduleItem? ?: return@setOnCheckedChangeListener
            questionListener()?.onAnswer(item.questionId, ScheduleAnswer.CheckedChanged(item.itemId, item.title, isChecked))
        }

        binding.root.setOnClickListener(BackButtonListener(binding, 1))

        // One lambda serves both children and reads currentItem at click time, not at setup.
        val parentClickListener: (View) -> Unit = { view: View ->
            val item = currentItem as ScheduleItem?
            if (item != null && item.isSelected) {
                questionListener()?.onAnswer(item.questionId, ScheduleAnswer.Clicked(item.itemId, item.title))
            }
        }

        binding.arcParentFirst.setOnClickListener(ClickActionListener(parentClickListener, 0))
        binding.arcParentSecond.setOnClickListener(ClickActionListener(parentClickListener, 0))
    }

    override fun bindItem(item: ListItem) {
        val question = item as ScheduleItem

        val title = question.title
        // With no current item the title is always set, even when null; otherwise only when it
        // differs from the current title.
        if (this.currentItem == null && title == null ||
            (this.currentItem as ScheduleItem?)?.title != title
        ) {
            binding.arcCb.setText(title)
        }

        val arcSelected = question.isSelected
        // With no current item the left side is null, so selection is always applied on first
        // bind.
        if ((this.currentItem as ScheduleItem?)?.isSelected != arcSelected) {
            binding.arcParentFirst.visibility = if (arcSelected) View.VISIBLE else View.GONE
            isBindingCheck = true
            // finally clears the flag even if setting isChecked throws, so later user toggles are
            // not ignored.
            try {
                binding.arcCb.isChecked = arcSelected
            } finally {
                isBindingCheck = false
            }
        }

        val warmValue = question.summary
        if (this.currentItem == null && warmValue == null ||
            (this.currentItem as ScheduleItem?)?.summary != warmValue
        ) {
            binding.arcParentSecond.text = warmValue
        }
    }

    companion object {

    }
}
