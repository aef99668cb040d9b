/*
 * Runs a suggestion picker screen: it sends query, refresh and suggestion requests to the
 * SuggestInteractor and gets results back through its SuggestListener methods, which then update
 * the view. Outside multi-choice mode, a clicked item or tag goes straight to the callback. In
 * multi-choice mode, picks build up in selectedItems, and tag picks also go into selectedTags; the
 * view shows them as TagItem chips followed by one SearchInputItem. All handlers share the
 * selection, tags and query state, and the Bundle keeps them across recreation. onStart sets up
 * the interactor before its first suggestion request, and onApply or back press returns the
 * selection.
 */
package ru.quarevio.android.wizard.impl.taggedsuggest.presentation

import android.os.Bundle
import ru.quarevio.AnswerLocation
import ru.quarevio.BasePresenter
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.SearchInputItem
import ru.quarevio.ResourceProvider
import ru.quarevio.HeaderItem as SearchItem
import ru.quarevio.SuggestContext
import ru.quarevio.android.wizard.impl.suggest.domain.SuggestInteractor
import ru.quarevio.SuggestItem
import ru.quarevio.SuggestListener
import ru.quarevio.Tag
import ru.quarevio.TagItem
import ru.quarevio.TagModel
import ru.quarevio.TaggedSuggestCallback
import ru.quarevio.TaggedSuggestPresenterContract
import ru.quarevio.android.wizard.impl.taggedsuggest.view.TaggedSuggestView
import ru.quarevio.perform
import ru.quarevio.replaceAll
import ru.quarevio.client.R
import ru.quarevio.android.wizard.impl.suggest.data.SuggestMode

class TaggedSuggestPresenter(
    view: TaggedSuggestView,
    callback: TaggedSuggestCallback,
    private val searchInteractor: SuggestInteractor,
    private val searchParams: SuggestContext,
    private val initialItems: List<SuggestItem>,
    private val errorHandler: ErrorHandler,
    private val resources: ResourceProvider
) : BasePresenter<TaggedSuggestView, TaggedSuggestCallback>(view, callback),
    TaggedSuggestPresenterContract, SuggestListener {

    /**
     * Latest accepted results. Each load that matches the current query replaces them all.
     */
    private val suggestItems = mutableListOf<SuggestItem>()

    /**
     * Last query sent. Results for any other query are ignored, so late responses for older text
     * are dropped.
     */
    private var query: String = ""

    /**
     * Ordered selection. Position i here matches chip i in the view, so removals use the same
     * index for both.
     */
    private val selectedItems = mutableListOf<SuggestItem>()

    /**
     * Selections made through tags, passed to the callback apart from selectedItems.
     */
    private val selectedTags = mutableListOf<SuggestItem>()
    /**
     * Tags from the last load, used to resolve clicked tag ids and kept in saved state.
     */
    private val currentTags = mutableListOf<Tag>()

    private var inputCollapsed = true

    override fun onSuggestItemsLoaded(
        items: List<SuggestItem>,
        preselectedItems: List<SuggestItem>,
        query: String
    ) {
        // Stale responses are dropped. For example, results for "ab" arrive after the query has
        // become "abc".
        if (query != this.query) return
        suggestItems.replaceAll(items)

        view.perform {
            // Preselected items from the interactor replace the selection, and the chips are
            // redrawn before results are marked.
            if (preselectedItems.isNotEmpty()) {
                selectedItems.clear()
                selectedItems.addAll(preselectedItems)
                displaySearchItems(preselectedItems, provideSearchInput(false))
            }
            // Marks each selected item and its result with the same id. For example, selection {a}
            // and results [a, b] leave only a marked as selected.
            selectedItems.forEach {
                it.selected = true
                items.firstOrNull { item -> item.id == it.id }?.selected = true
            }
            if (items.isEmpty()) {
                // With no results, the context's info text is shown, or the default no-results
                // text when it is null.
                view.showError(
                    searchParams.infoText ?: resources.getString(R.string.wizard_no_suggest_results_for_tags)
                )
            } else {
                view.onSearchResults(items, selectedItems)
            }
            view.setLoading(false)
        }
    }

    /**
     * Loading is switched off so the spinner does not stay after a failure.
     */
    override fun onSuggestItemsLoadingFailed(e: Throwable) {
        errorHandler.handle(e)
        view.perform {
            setLoading(false)
        }
    }

    override fun onTagsLoadingFailed(e: Throwable) {
        errorHandler.handle(e)
    }

    override fun onTagsLoaded(tags: List<Tag>) {
        currentTags.replaceAll(tags)
        val tagItems = tags.mapTo(mutableListOf()) {
            TagModel(it.id, it.name, it.valueName)
        }
        view.perform { updateTags(tagItems) }
    }

    override fun onTagClicked(id: Int) {
        // Unknown ids are ignored. A tag id becomes a string item id, so tag 7 gives item "7".
        val tag = currentTags.firstOrNull { it.id == id } ?: return
        val item = SuggestItem(tag.id.toString(), tag.name, valueName = tag.valueName)
        val tagItem = TagItem(item.id, item.name, item.description)
        if (searchParams.mode != SuggestMode.MULTI_CHOICE) {
            callback.onSuggestionsChosen(
                searchParams.id.toString(),
                listOf(item),
                selectedTags,
                currentTags
            )
        } else {
            // The tag goes into both lists and becomes a chip, and suggestions then reload
            // anchored on it.
            selectedItems.add(item)
            selectedTags.add(item)
            view.addItem(tagItem)
            updateSearchInput(item)
        }
    }

    override fun onInitialLoad() {
        // The starting selection is shown as chips first, and suggestions are then anchored on its
        // last item.
        selectedItems.addAll(initialItems)
        displaySearchItems(initialItems, provideSearchInput(false))
        requestSuggestions(null)
    }

    override fun onItemAction(item: SuggestItem, answerLocation: AnswerLocation) {}

    override fun onItemClicked(item: SuggestItem) {
        val tagItem = TagItem(item.id, item.name, item.description)
        if (searchParams.mode != SuggestMode.MULTI_CHOICE) {
            callback.onSuggestionsChosen(
                searchParams.id.toString(),
                listOf(item),
                selectedTags,
                currentTags
            )
        } else {
            // selected still holds the state before this click. A selected item loses its chip at
            // its list index; otherwise the item is appended.
            if (item.selected) {
                val removedIndex = selectedItems.indexOfFirst { it.id == item.id }
                if (removedIndex >= 0) {
                    view.removeItem(removedIndex)
                    selectedItems.removeAt(removedIndex)
                }
                selectedTags.removeAll { it.id == item.id }
            } else {
                selectedItems.add(item)
                view.addItem(tagItem)
            }
            // Runs before the flip, so adding an item collapses the input and removing one leaves
            // it expanded.
            updateSearchInput(collapsed = !item.selected)
            item.selected = !item.selected
            view.showSuggest(item)
        }
    }

    override fun onQueryChanged(query: String) {
        // Trimmed text is stored. Input of only spaces becomes "" and shows the empty state
        // instead of searching.
        this.query = query.trim()
        if (this.query == "") {
            view.showEmptyResults()
        } else {
            searchInteractor.search(this.query, sortOrder = searchParams.sortOrder)
        }
    }

    override fun onSearch(query: String) {
        // Unlike onQueryChanged, the query is stored untrimmed, and loading is shown while the
        // keyboard hides.
        this.query = query
        searchInteractor.search(query, sortOrder = searchParams.sortOrder)
        view.setLoading(true)
        view.hideKeyboard()
    }

    override fun onItemRemoved(item: TagItem) {
        // Chips only carry ids, so the selected item is looked up by id. Chips with no match are
        // ignored.
        val removedItem = selectedItems.firstOrNull { it.id == item.id } ?: return
        deselectItem(removedItem)
    }

    override fun onIndexChanged(position: Int) {}

    override fun onClear() {
        view.hideKeyboard()
    }

    override fun onApply() {
        // Returns the built-up selection, tag picks and loaded tags. onBackPressed calls this too.
        callback.onSuggestionsChosen(
            searchParams.id.toString(),
            selectedItems,
            selectedTags,
            currentTags
        )
    }

    override fun onRefresh() {
        // Clears the typed text and searches by the current selection instead of by a query.
        view.setLoading(true)
        view.clearInput()
        searchInteractor.search(selectedItems = selectedItems, sortOrder = searchParams.sortOrder)
    }

    override fun onInputToggle() {
        // Does nothing while nothing is selected.
        if (selectedItems.size <= 0) return
        // The first call only changes the input state; the next one removes the last selected item.
        if (inputCollapsed) {
            inputCollapsed = false
            view.setInputCollapsed(false)
        } else {
            deselectItem(selectedItems.last())
            inputCollapsed = true
            view.setInputCollapsed(true)
        }
    }

    override fun onStart() {
        searchParams.id.toString()
        // Configures the interactor from the context before any search or suggestion request.
        searchInteractor.setup(
            searchParams.title,
            searchParams.resultType,
            searchParams.multiCompany,
            searchParams.filterTags,
            searchParams.searchOptions
        )

        // Redraws chips from the current selection, which may come from restored state.
        displaySearchItems(selectedItems, provideSearchInput(false))

        requestSuggestions(null)
    }

    override fun onStop() {
        view.hideKeyboard()
        // Frees the interactor; onStart sets it up again.
        searchInteractor.release()
    }

    override fun onBackPressed() {
        onApply()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.run {
            // Copies into ArrayList because putParcelableArrayList only accepts that type.
            putParcelableArrayList(SAVED_SELECTED_ITEMS_KEY, ArrayList(selectedItems))
            putParcelableArrayList(SAVED_SELECTED_TAGS_KEY, ArrayList(selectedTags))
            putParcelableArrayList(SAVED_CURRENT_TAGS_KEY, ArrayList(currentTags))
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Each list is replaced only when its key is present; a missing key keeps the current
        // contents.
        savedInstanceState.getParcelableArrayList<SuggestItem>(SAVED_SELECTED_ITEMS_KEY)?.let {
            selectedItems.replaceAll(it)
        }
        savedInstanceState.getParcelableArrayList<SuggestItem>(SAVED_SELECTED_TAGS_KEY)?.let {
            selectedTags.replaceAll(it)
        }
        savedInstanceState.getParcelableArrayList<Tag>(SAVED_CURRENT_TAGS_KEY)?.let {
            currentTags.replaceAll(it)
        }
    }

    override fun onViewAttached() {}

    override fun getAnalyticsName(): String = SUGGEST_SCREEN_NAME

    override fun provideErrorHandler(): ErrorHandler = errorHandler

    override fun provideErrorDataInitializer(): ((ErrorData) -> Unit)? =
        { errorData ->
            errorData.source = searchParams.title
        }

    private fun requestSuggestions(anchorItem: SuggestItem?) {
        // The anchor falls back to the last selected item, or to none when the selection is empty.
        // The query is always empty here.
        val looselyCheckedItem = anchorItem ?: selectedItems.lastOrNull()
        searchInteractor.loadSuggestions(
            "", looselyCheckedItem?.id, selectedItems, searchParams.sortOrder
        )
    }

    private fun updateSearchInput(
        autoscrollItem: SuggestItem? = null,
        collapsed: Boolean = false
    ) {
        // Rebuilds the input row with the current hint and collapse state.
        val input = provideSearchInput(collapsed)
        view.perform { updateLoading(input) }

        // Compared as sets, so order and duplicates do not count. Picking the initial items again
        // in another order hides the button.
        if (initialItems.toSet() == selectedItems.toSet()) {
            view.hideLoading()
        } else {
            val applyLabel = resources.getString(R.string.wizard_suggest_apply)
            // Adds the count, e.g. three picks give the apply label followed by " · 3".
            val selectionCountString =
                if (selectedItems.size > 0) " · ${selectedItems.size}"
                else ""
            view.showButton("$applyLabel$selectionCountString")
        }

        // Reloads suggestions anchored on autoscrollItem when given, otherwise on the last
        // selection.
        requestSuggestions(autoscrollItem)
    }

    private fun provideSearchInput(collapsed: Boolean) =
        SearchInputItem(
            hint = if (selectedItems.isEmpty()) {
                searchParams.hint.takeIf { it.isNotBlank() }
                    ?: resources.getString(R.string.wizard_search_hint)
            } else null,
            collapsed = collapsed,
            showPrefixIcon = selectedItems.isEmpty()
        )

    private fun displaySearchItems(
        items: List<SuggestItem>,
        input: SearchInputItem
    ) {
        val searchItems = mutableListOf<SearchItem>()
        // Chips come first and the input is added last, so chip indexes line up with selection
        // positions.
        items.mapTo(searchItems) {
            TagItem(it.id, it.name, it.description)
        }
        searchItems.add(input)
        view.perform { setItems(searchItems) }
    }

    private fun deselectItem(item: SuggestItem) {
        // The index is read before removal so the view removes the matching chip.
        val index = selectedItems.indexOf(item)
        // Flips the flag and redraws that suggestion row so its checkmark matches.
        item.selected = !item.selected
        view.showSuggest(item)
        view.removeItem(index)
        selectedItems.remove(item)
        selectedTags.remove(item)
        // Refreshes the button and suggestions, leaving the input expanded.
        updateSearchInput()
    }

    companion object {
        /**
         * Bundle keys for the three saved lists.
         */
        private const val SAVED_SELECTED_ITEMS_KEY = "selected_items"
        private const val SAVED_SELECTED_TAGS_KEY = "selected_tags"
        private const val SAVED_CURRENT_TAGS_KEY = "current_tags"

        /**
         * Name returned by getAnalyticsName.
         */
        private const val SUGGEST_SCREEN_NAME = "TaggedSuggest"
    }
}
