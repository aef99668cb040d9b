/*
 * Drives a tag-picking search screen. It keeps the chosen items in selectedTags and shows them as
 * chips, with a search-input row always last. It asks the interactor for suggestions and context
 * tags, and the results come back through the SuggestCallbacks methods, where a suggestion
 * response is used only if its query equals lastQuery. In single-choice mode a tap returns that
 * one item at once through the router. In multi-choice mode taps toggle chips and update the apply
 * count. The selection and context tags survive recreation through the Bundle, and onStart
 * repaints the chips and reloads tags.
 */
package ru.quarevio.android.wizardold.taggedsuggest.module.presentation

import android.os.Bundle
import ru.quarevio.BasePresenter
import ru.quarevio.ErrorHandler
import ru.quarevio.TaggedSearchListItem
import ru.quarevio.ITaggedSuggestPresenter
import ru.quarevio.ListUtils
import ru.quarevio.MapPoint
import ru.quarevio.ResourceProvider
import ru.quarevio.SearchInputListItem
import ru.quarevio.SelectedTag
import ru.quarevio.SuggestCallbacks
import ru.quarevio.LegacySuggestContext
import ru.quarevio.LegacySuggestItem
import ru.quarevio.TaggedSuggestRouter
import ru.quarevio.TaggedSuggestView
import ru.quarevio.ViewActions as ViewCommands
import ru.quarevio.android.wizardold.suggest.domain.SuggestInteractor
import ru.quarevio.android.wizardold.suggest.data.SuggestMode
import ru.quarevio.client.R

class TaggedSuggestPresenter(
    view: TaggedSuggestView,
    router: TaggedSuggestRouter,
    val interactor: SuggestInteractor,
    val suggestContext: LegacySuggestContext,
    val initialTags: List<LegacySuggestItem>,
    private val errorHandler: ErrorHandler?,
    val resourceProvider: ResourceProvider
) : BasePresenter<TaggedSuggestView, TaggedSuggestRouter>(view, router), ITaggedSuggestPresenter, SuggestCallbacks {

    /**
     * Latest accepted suggestion results, replaced as a whole on each matching response.
     */
    val allItems = mutableListOf<LegacySuggestItem>()
    /**
     * Only a response whose originalQuery equals this value is applied in onSuggestItemsLoaded.
     */
    var lastQuery = ""
    /**
     * Chip order follows this list, so an index here is passed straight to view.removeItem.
     */
    val selectedTags = mutableListOf<LegacySuggestItem>()
    /**
     * Context tags from the last onTagsLoaded, returned with every result.
     */
    val contextTags = mutableListOf<LegacySuggestItem>()
    /**
     * State for the two-step back in handleBack: the first press disables the selected item, and
     * the second removes the last chip.
     */
    var isFirstBack = true

    /**
     * Clears the loading indicator even when e is null.
     */
    override fun onSuggestItemsLoadingFailed(e: Throwable?) {
        e?.let { errorHandler?.handle(it) }
        ViewCommands.withView(view) { it.setLoading(false) }
    }

    override fun onStop() {
        view.hideKeyboard()
        interactor.dispose()
    }

    /**
     * The apply button compares sets, so order and duplicates are ignored. For example, initial
     * [A,B] and selected [B,A] hides the button, while selected [A] shows a count of 1. Tags are
     * then reloaded for targetTag, or for the last chip when targetTag is null.
     */
    fun updateSearchInput(targetTag: LegacySuggestItem? = null, isOnlySearchInput: Boolean = false) {
        val item = createSearchItem(isOnlySearchInput)
        ViewCommands.withView(view) { it.updateSelectedItem(item) }

        if (initialTags.toSet() == selectedTags.toSet()) {
            view.hideApplyButton()
        } else {
            view.showApplyCount(selectedTags.size)
        }

        publishSelection(targetTag)
    }

    /**
     * Back returns the current selection as a normal result; it does not cancel.
     */
    override fun onBackPressed() {
        router.returnResult(suggestContext.questionId, selectedTags.toList(), contextTags)
    }

    /**
     * Blank input clears results without a request, and lastQuery stores the trimmed text.
     */
    override fun onQueryChanged(query: String) {
        val trimmed = query.trim()
        lastQuery = trimmed
        if (trimmed.isEmpty()) {
            view.clearResults()
        } else {
            interactor.loadSuggestions(trimmed)
        }
    }

    /**
     * Unlike onQueryChanged, the query is not trimmed and the loading indicator is shown.
     * lastQuery is set first so the response passes the match check.
     */
    override fun onSearchSubmitted(query: String) {
        lastQuery = query
        interactor.loadSuggestions(query)
        view.setLoading(true)
        view.hideKeyboard()
    }

    override fun onHideKeyboard() {
        view.hideKeyboard()
    }

    /**
     * Appends, so selectedTags is expected to be empty at this point.
     */
    override fun loadInitialTags() {
        selectedTags.addAll(initialTags)
        displaySearchItems(initialTags, createSearchItem())
        publishSelection()
    }

    override fun onItemToggled(item: LegacySuggestItem) {
        val newTextChip = SelectedTag(item.id, item.title)

        // Outside multi-choice, the tapped item alone is returned at once.
        if (suggestContext.mode != SuggestMode.MULTI_CHOICE) {
            router.returnResult(suggestContext.questionId, listOf(item), contextTags)
            return
        }

        // isSelected still holds the state from before the tap; it is flipped further down.
        if (item.isSelected) {
            // Matched by id, so the tapped item need not be the stored instance. The id may be
            // absent from selectedTags if its chip was already removed.
            val deselectIndex = selectedTags.indexOfFirst { item.id == it.id }
            if (deselectIndex >= 0) {
                view.removeItem(deselectIndex)
                selectedTags.removeAt(deselectIndex)
            }
        } else {
            selectedTags.add(item)
            view.addItem(newTextChip)
        }

        // The flag is read before the flip. Selecting passes true, which becomes
        // createSearchItem's hideHint. Deselecting passes false.
        val isDeselect = item.isSelected
        updateSearchInput(isOnlySearchInput = !isDeselect)
        item.isSelected = !isDeselect
        view.onResultClicked(item)
    }

    override fun onSuggestItemsLoaded(
        items: List<LegacySuggestItem>,
        preselectedItems: List<LegacySuggestItem>,
        originalQuery: String
    ) {
        // Drops stale responses for earlier queries.
        if (originalQuery == lastQuery) {
            // Add items to all
            ListUtils.setItems(allItems, items)

            ViewCommands.withView(view) {
                // Add items to tag box
                if (preselectedItems.isNotEmpty()) {
                    // Preselected items from the response replace the whole selection and chip
                    // row.
                    selectedTags.clear()
                    selectedTags.addAll(preselectedItems)
                    displaySearchItems(preselectedItems, createSearchItem())
                }

                // Select items
                for (tag in selectedTags) {
                    tag.isSelected = true
                    val clone = items.firstOrNull {
                        it.id == tag.id
                    }
                    clone?.isSelected = true
                }

                // Display the items
                if (items.isEmpty()) {
                    // Context message first, then the default string.
                    val emptyMessage = suggestContext.emptyResultsMessage
                        ?: resourceProvider.getString(R.string.no_suggest_results_for_tags)
                    view.showEmptyMessage(emptyMessage)
                } else {
                    view.updateResults(items, selectedTags)
                }

                view.setLoading(false)
            }
        }
    }

    override fun onTagsLoaded(items: List<LegacySuggestItem>) {
        ListUtils.setItems(contextTags, items)
        ViewCommands.withView(view) { it.setTags2(items) }
    }

    /**
     * The index is taken before removal so the view drops the matching chip.
     */
    fun deselectItem(tag: LegacySuggestItem) {
        val index = selectedTags.indexOf(tag)
        tag.isSelected = !tag.isSelected
        view.onResultClicked(tag)
        view.removeItem(index)
        selectedTags.remove(tag)
        updateSearchInput()
    }

    /**
     * The hint shows only when there are no chips. A blank searchHint falls back to the generic
     * search string.
     */
    fun createSearchItem(
        hideHint: Boolean = false
    ): SearchInputListItem {
        val hint = if (selectedTags.isEmpty()) {
            suggestContext.searchHint.takeIf { !it.isBlank() } ?: resourceProvider.getString(R.string.search)
        } else {
            null
        }
        return SearchInputListItem(hint, hideHint)
    }

    /**
     * Builds one chip per tag and appends the search input so it stays last.
     */
    fun displaySearchItems(tags: List<LegacySuggestItem>, searchInput: SearchInputListItem) {
        val items = tags.mapTo(mutableListOf<TaggedSearchListItem>()) {
            SelectedTag(it.id, it.title)
        }
        items.add(searchInput)
        ViewCommands.withView(view) { it.setItems(items) }
    }

    /**
     * Example: with selected [A,B] and no argument, the tags request uses itemId B and ids [A,B].
     * With no selection, itemId is null.
     */
    fun publishSelection(invokeItem: LegacySuggestItem? = null) {
        val targetItem = invokeItem ?: selectedTags.lastOrNull()

        val selectedTagIds = selectedTags
            .map {
                it.id
            }

        interactor.loadTags(itemId = targetItem?.id, selectedIds = selectedTagIds)
    }

    /**
     * Restores only the keys that are present and does not repaint; onStart does that.
     */
    override fun onRestoreInstanceState(savedState: Bundle) {
        savedState.getParcelableArrayList<LegacySuggestItem>("selected_items")?.let {
            ListUtils.setItems(selectedTags, it)
        }
        savedState.getParcelableArrayList<LegacySuggestItem>("current_tags")?.let {
            ListUtils.setItems(contextTags, it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelableArrayList("selected_items", ArrayList(selectedTags))
        outState.putParcelableArrayList("current_tags", ArrayList(contextTags))
    }

    /**
     * Runs on each start, so the chips are rebuilt from selectedTags, including restored ones.
     */
    override fun onStart() {
        interactor.loadTags(
            suggestContext.requestScope,
            suggestContext.questionId,
            suggestContext.requestFilters
        )

        displaySearchItems(selectedTags, createSearchItem())
        publishSelection()
    }

    /**
     * Requests suggestions by the current selection ids only and shows loading until a callback
     * clears it.
     */
    override fun onUpdate() {
        view.setLoading(true)
        interactor.loadSuggestions(
            selectedIds = selectedTags.map {
                it.id
            }
        )
    }

    /**
     * A picked context tag is appended and then used as the target for the next tag load.
     */
    override fun onTagSelected(tag: LegacySuggestItem) {
        val newTag = SelectedTag(tag.id, tag.title)

        if (suggestContext.mode != SuggestMode.MULTI_CHOICE) {
            router.returnResult(suggestContext.questionId, listOf(tag), contextTags)
            return
        }

        selectedTags.add(tag)
        view.addItem(newTag)
        updateSearchInput(tag)
    }

    override fun onMapItemClick(item: LegacySuggestItem?, position: MapPoint?) {
        // No-op
    }

    /**
     * A chip maps back to its item by id; an unknown id is ignored.
     */
    override fun onTagRemoved(tag: SelectedTag) {
        val removalItem = selectedTags.firstOrNull {
            it.id == tag.id
        }
        if (removalItem != null) {
            deselectItem(removalItem)
        }
    }

    override fun onDoneClicked() {
        router.returnResult(suggestContext.questionId, selectedTags.toList(), contextTags)
    }

    override fun onError(e: Throwable?) {
        e?.let { errorHandler?.handle(it) }
    }

    /**
     * Does nothing when there are no chips. For example, with chips [A,B], the first back disables
     * the selected item and the second removes B and re-enables it.
     */
    override fun handleBack() {
        if (selectedTags.size > 0) {
            if (isFirstBack) {
                isFirstBack = false
                view.setSelectedItemEnabled(false)
            } else {
                deselectItem(selectedTags.last())
                isFirstBack = true
                view.setSelectedItemEnabled(true)
            }
        }
    }
}
