/*
 * Lays the tag chips out in wrapping rows and feeds them to one TagsAdapter that lives as long as
 * the holder. The holder listens to that adapter itself, and a chip click becomes a
 * TagChoiceAction.Add event keyed by the bound item's question id.
 */
package ru.quarevio

import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import ru.quarevio.android.wizard.impl.tags.TagsAdapter

/** The tags a tag choice question offers, as chips; a tap adds the tag to the question's answers. */
class QuestionTagChoiceVariantsViewHolder(private val binding: TagChoiceVariantsBinding) :
    BaseQuestionViewHolder(binding.root), TagsAdapter.Listener {

    private val tagsAdapter = TagsAdapter()

    override fun setupViews() {
        binding.tagsRecycler.layoutManager = FlexboxLayoutManager(binding.root.context).apply { flexWrap = FlexWrap.WRAP }
        tagsAdapter.attachListener(this)
        binding.tagsRecycler.adapter = tagsAdapter
    }

    /**
     * Each bind hands the same adapter the new item's tags.
     */
    override fun bindItem(item: ListItem) {
        tagsAdapter.submit((item as TagChoiceVariantsItem).tags)
    }

    /**
     * Does nothing when no item is bound or no callback is set.
     */
    override fun onTagClicked(id: Int) {
        (currentItem as TagChoiceVariantsItem?)?.let { callback()?.onEvent(it.questionId, TagChoiceAction.Add(id)) }
    }
}
