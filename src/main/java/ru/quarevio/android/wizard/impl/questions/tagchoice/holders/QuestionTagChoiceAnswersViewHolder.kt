/*
 * Binds a tag-choice question row: chosen tags sit in a wrapping flexbox list, a single-line input
 * takes typed text, and taps, clears and edits become TagChoiceAction events sent with the item's
 * questionId. setupViews wires the adapter, touch handling and text watcher; bindItem diffs each
 * new TagChoiceItem against the one read from currentItem and touches only views whose fields
 * differ.
 */
package ru.quarevio.android.wizard.impl.questions.tagchoice.holders

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.DeleteListener
import ru.quarevio.ListItem
import ru.quarevio.TagChoiceAction
import ru.quarevio.TagChoiceAnswersBinding
import ru.quarevio.TagChoiceItem
import ru.quarevio.android.wizard.impl.tags.TagsAdapter
import ru.quarevio.client.R
import ru.quarevio.getColor
import ru.quarevio.resetAnimation
import ru.quarevio.setDivider

internal class QuestionTagChoiceAnswersViewHolder(
    private val binding: TagChoiceAnswersBinding,
) : BaseQuestionViewHolder(itemView = binding.root), DeleteListener {
    companion object

    private val tagsAdapter = TagsAdapter()

    /**
     * Read through currentItem on each access; bindItem reads it before applying newItem and
     * compares field by field, so with a null item every guarded branch runs.
     */
    private val item: ListItem? get() = currentItem

    /** The question's controller hears the row's action; nothing is sent before the first bind. */
    private fun send(action: TagChoiceAction) {
        (currentItem as TagChoiceItem?)?.let { callback()?.onEvent(it.questionId, action) }
    }

    /**
     * Resolved once per holder; the length counter uses the grey colour until the text passes
     * maxLength, then the red one.
     */
    private val normalSuffixColor = getColor(R.color.text_grey)
    private val errorSuffixColor = getColor(R.color.button_red_text_disabled)

    override fun setupViews() {
        with(binding) {
            val layoutManager = FlexboxLayoutManager(root.context).apply {
                flexWrap = FlexWrap.WRAP
                // 0 is FlexDirection.ROW, so tags run left to right and wrap onto new lines.
                flexDirection = 0
                recycleChildrenOnDetach = true
            }
            tagsRecycler.layoutManager = layoutManager
            tagsRecycler.setDivider(
                drawableResId = R.drawable.bg_wizard_answers_tags_divider,
            )

            tagsAdapter.attachListener(this@QuestionTagChoiceAnswersViewHolder)
            tagsRecycler.swapAdapter(tagsAdapter, false)
            // Tapping the list container sends the same Clear action as onClear.
            tagsRecycler.setOnContainerClickListener { send(TagChoiceAction.Clear) }
            tagsRecycler.addOnItemTouchListener(DisallowInterceptTouchListener())

            inputView.configureEditText { maxLines = 1 }
            inputView.editTextView.addTextChangedListener(
                object : TextWatcher {

                    // Runs on every edit and always sends TextChange with the current text.
                    // Example: counterThreshold 5, maxLength 10 and 11 typed characters give
                    // suffix "11/10" in red with the error look; 3 characters give an empty suffix
                    // and the normal look.
                    override fun afterTextChanged(editable: Editable?) {
                        val value = editable?.toString().orEmpty()
                        (this@QuestionTagChoiceAnswersViewHolder.item as TagChoiceItem?)?.let { item ->
                            if (value.length >= item.counterThreshold) {
                                inputView.setSuffix(value.length.toString() + "/" + item.maxLength)
                            } else {
                                inputView.setSuffix("")
                            }
                            var suffixColor = normalSuffixColor
                            when {
                                value.length > item.maxLength -> {
                                    suffixColor = errorSuffixColor

                                    // This and the error branch in bindItem both call showError or
                                    // showNormal, so whichever runs last decides the input's look.
                                    inputView.showError()
                                }
                                else -> inputView.showNormal()
                            }
                            inputView.setSuffixColor(suffixColor)
                            send(TagChoiceAction.TextChange(text = value))
                        }
                    }

                    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

                    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit
                },
            )
        }
    }

    override fun clearAnimations() {
        binding.root.clearAnimation()
        binding.tagsRecycler.clearAnimation()
    }

    override fun bindItem(listItem: ListItem) {
        with(binding) {
            val newItem = listItem as TagChoiceItem
            // Once the adapter reports it is initialized, the list scrolls to the last tag so the
            // newest one stays in view.
            tagsAdapter.submit(items = newItem.tags) { isInitialized ->
                if (isInitialized) {
                    binding.tagsRecycler.scrollToPosition(newItem.tags.lastIndex)
                }
            }
            root.resetAnimation()
            tagsRecycler.resetAnimation()
            val item = this@QuestionTagChoiceAnswersViewHolder.item as TagChoiceItem?
            val showInputChanged = item?.showInput != newItem.showInput
            if (showInputChanged) {
                inputView.visibility = if (newItem.showInput) View.VISIBLE else View.GONE
                tagsRecycler.visibility = if (!newItem.showInput) View.VISIBLE else View.GONE
            }

            val text = newItem.text
            // On a first bind with null text the input is hidden even if showInput made it visible
            // above; later, a changed text shows or hides the input, and a non-null one is written
            // with the caret at its end.
            when {
                item == null && text == null -> {
                    inputView.visibility = View.GONE
                }
                item?.text != text -> {
                    inputView.visibility = if (text != null) View.VISIBLE else View.GONE
                    if (text != null) {
                        inputView.setText(text)
                        inputView.setSelection(text.length)
                    }
                }
            }

            // Same diff rule: the clear button and background change only when their fields differ
            // from the item read above.
            if (item?.clearVisible != newItem.clearVisible) {
                clearButton.visibility = if (newItem.clearVisible) View.VISIBLE else View.GONE
            }
            if (item?.error != newItem.error) {
                container.setBackgroundResource(if (newItem.error) R.drawable.bg_wizard_tag_answers_error else R.drawable.bg_wizard_tag_answers)
                if (newItem.error) inputView.showError() else inputView.showNormal()
            }

        }
    }

    override fun onItemClick(position: Int) {
        // position is the tapped tag's id, which the controller matches against its answers.
        send(TagChoiceAction.Select(position = position))
    }

    override fun onClear() {
        send(TagChoiceAction.Clear)
    }

    override fun onItemPositionChanged(position: Int) = Unit

    /**
     * On ACTION_DOWN asks the RecyclerView's parent chain not to intercept the rest of the
     * gesture; returning false leaves the events to the RecyclerView's normal handling.
     */
    class DisallowInterceptTouchListener : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(
            rv: RecyclerView,
            e: MotionEvent,
        ): Boolean {
            val action = e.action
            if (action == MotionEvent.ACTION_DOWN) {
                rv.parent.requestDisallowInterceptTouchEvent(true)
            }
            return false
        }

        override fun onTouchEvent(
            rv: RecyclerView,
            e: MotionEvent,
        ) = Unit

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
    }
}
