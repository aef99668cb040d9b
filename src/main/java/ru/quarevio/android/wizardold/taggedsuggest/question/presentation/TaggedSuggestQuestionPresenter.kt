/*
 * Keeps the answer in one chosen list, which initial items, tag taps, the suggest screen's result
 * and tag deletions all write. After a change the view gets either the whole row (chosen tags,
 * then the search input) or a single tag added or removed. Every change except setInitialItems
 * reloads the example tags, which come back through showTagSuggestions or showTagsError. Taps on
 * the container, the input or a tag hand a copy of the list to the suggest-click listener.
 */
package ru.quarevio.android.wizardold.taggedsuggest.question.presentation

import ru.quarevio.ErrorHandler
import ru.quarevio.HintsModel
import ru.quarevio.LatLng
import ru.quarevio.OnSuggestClickListener
import ru.quarevio.ResponseItem
import ru.quarevio.SearchInputListItem
import ru.quarevio.SelectedTag
import ru.quarevio.LegacySuggestContext
import ru.quarevio.LegacySuggestItem
import ru.quarevio.SuggestPresenter
import ru.quarevio.SuggestViewOutput
import ru.quarevio.TaggedSuggestQuestionContract
import ru.quarevio.android.wizardold.suggest.data.SuggestMode
import ru.quarevio.android.wizardold.suggest.domain.SuggestInteractor

/**
 * The old wizard's tagged suggest question: the chosen items as tags before a search input that
 * opens the tagged suggest screen, and example tags (from the suggestions of the session, after
 * the item last chosen) that a tap adds. A single-choice question keeps one item.
 */
class TaggedSuggestQuestionPresenter(
    private val view: TaggedSuggestQuestionContract,
    private val interactor: SuggestInteractor,
    private val context: LegacySuggestContext,
    private val listener: OnSuggestClickListener?,
    private val errorHandler: ErrorHandler?,
) : SuggestViewOutput, SuggestPresenter {

    /**
     * Order matters: the last item keys the next example-tag load, and collectSelectedItems
     * returns the items in this order.
     */
    private val chosen = mutableListOf<LegacySuggestItem>()

    override fun onViewCreated() {
        interactor.loadSuggestions(context.source.orEmpty(), context.questionId, false)
        showChosen()
        loadTags()
    }

    override fun onDetach() = interactor.dispose()

    override fun setInitialItems(items: List<ResponseItem>) {
        chosen.clear()
        // A response item with a null value takes its id as the title.
        chosen += items.map { LegacySuggestItem(it.id, it.value ?: it.id) }
        showChosen()
    }

    override fun collectSelectedItems() = chosen.map { ResponseItem(it.id, it.title) }

    override fun onTagClick(tag: LegacySuggestItem) {
        // An already chosen id is ignored, so tapping the same tag twice adds it once.
        if (chosen.any { it.id == tag.id }) return
        // With single choice and an item present, that item is replaced and the whole row redrawn.
        // Otherwise the tag is appended and the view gets just one new chip.
        if (context.mode == SuggestMode.SINGLE_CHOICE && chosen.isNotEmpty()) {
            chosen.clear()
            chosen += tag
            showChosen()
        } else {
            chosen += tag
            view.onSuggestAdded(SelectedTag(tag.id, tag.title))
        }
        view.refresh()
        loadTags()
    }

    override fun onContainerClick() {
        listener?.onSuggestClick(context, chosen.toList())
    }

    override fun onInputClick() = onContainerClick()

    override fun onTagSelected() = onContainerClick()

    override fun onTagDeleted(tag: SelectedTag) {
        chosen.removeAll { it.id == tag.id }
        view.removeItem(tag)
        loadTags()
    }

    override fun onHintsLoaded(hints: HintsModel) {
        view.setPreSubmitText(hints.message)
        view.setPreSubmitViewVisibility(!hints.message.isNullOrEmpty())
    }

    override fun onSuggestionsChosen(items: List<LegacySuggestItem>) {
        chosen.clear()
        chosen += items
        showChosen()
        view.refresh()
        loadTags()
    }

    override fun showTagSuggestions(items: List<LegacySuggestItem>) {
        // Suggestions already chosen are filtered out. The title shows only if the question wants
        // examples and at least one tag is left.
        val tags = items.filter { item -> chosen.none { it.id == item.id } }
        view.setTags(tags)
        view.setTagsTitleVisibility(context.needExample && tags.isNotEmpty())
    }

    override fun showTagsError(e: Throwable) {
        // On failure the old tags are cleared, not left over from the previous load.
        view.setTags(emptyList())
        view.setTagsTitleVisibility(false)
        errorHandler?.handle(e)
    }

    override fun showSuggestions(items: List<LegacySuggestItem>, preselected: List<LegacySuggestItem>, term: String) {}

    override fun showError(e: Throwable) {
        errorHandler?.handle(e)
    }

    override fun onPointLoaded(item: LegacySuggestItem, point: LatLng?) {}

    /**
     * With nothing chosen the key is null and the id list is empty.
     */
    private fun loadTags() = interactor.loadTags(chosen.lastOrNull()?.id, chosen.map { it.id })

    private fun chosenTags() = chosen.map { SelectedTag(it.id, it.title) }

    /**
     * An empty hint becomes null. The input is not editable because taps reach the suggest screen
     * through onInputClick, and it gets start padding only when no tag stands before it.
     */
    private fun searchInput() = SearchInputListItem(context.searchHint.ifEmpty { null }).apply {
        isEditable = false
        hasStartPadding = chosen.isEmpty()
    }

    private fun showChosen() = view.setItems(chosenTags() + searchInput())
}
