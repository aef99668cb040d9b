/*
 * Drives a suggestion picker in one of three modes: multi-choice toggles items, single choice
 * submits the tapped item at once, and autocomplete turns the tapped item's id into the query. The
 * chosen items live in a title-sorted set that starts from the pre-chosen items. The set is saved
 * to and restored from the Bundle, and the interactor can replace it with the selection it reports
 * back. User actions start interactor loads, searches or location requests, and the interactor
 * answers through the listener callbacks, which update the view or open the result. Responses for
 * a query other than the current one are dropped.
 */
package ru.quarevio.android.wizard.impl.suggest.presentation

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import ru.quarevio.AnswerLocation
import ru.quarevio.ErrorHandler
import ru.quarevio.android.wizard.impl.suggest.presentation.TitleComparator
import ru.quarevio.SuggestContext
import ru.quarevio.android.wizard.impl.suggest.domain.SuggestInteractor
import ru.quarevio.SuggestItem
import ru.quarevio.SuggestListener
import ru.quarevio.SuggestNavigator
import ru.quarevio.SuggestPresenterApi
import ru.quarevio.android.wizard.impl.suggest.view.SuggestView
import ru.quarevio.android.wizard.impl.suggest.view.isAdded
import ru.quarevio.Tag
import ru.quarevio.android.wizard.impl.objects.Extra
import ru.quarevio.android.wizard.impl.suggest.data.SuggestMode.AUTOCOMPLETE_CHOICE
import ru.quarevio.android.wizard.impl.suggest.data.SuggestMode.MULTI_CHOICE
import ru.quarevio.android.wizard.impl.suggest.data.SuggestMode.SINGLE_CHOICE

internal class SuggestPresenter(
        private val view: SuggestView,
        private val navigator: SuggestNavigator,
        private val interactor: SuggestInteractor,
        private val context: SuggestContext,
        private val preChosenItems: List<SuggestItem>,
        private val errorLogger: ErrorHandler
) : SuggestPresenterApi, SuggestListener {

    private var query = ""
    /**
     * TitleComparator decides both order and equality here, so the remove and add calls in
     * onItemClicked match items by that comparator rather than by equals.
     */
    private val selectedItems = sortedSetOf(
            comparator = TitleComparator // keeps selected items ordered and de-duplicated
    ).apply { addAll(preChosenItems) }
    private val mode = context.mode
    /**
     * Set once onViewReady has issued its first load, so the following onStart skips a duplicate
     * load; onStop clears it so the next start reloads.
     */
    private var isStarted = false

    override fun onItemClicked(item: SuggestItem) {
        when (mode) {
            MULTI_CHOICE -> {
                view.hideError()
                // The set is updated before the flag flips, so this check reads the item's state
                // before the tap.
                if (item.isSelected) {
                    selectedItems.remove(item)
                } else {
                    selectedItems.add(item)
                }
                item.isSelected = !item.isSelected
                view.notifyItemChanged(item)
                updateCounter()
            }
            SINGLE_CHOICE -> {
                submitItems(listOf(item))
            }
            AUTOCOMPLETE_CHOICE -> {
                // Autocomplete keeps at most one chosen item: the tapped one, whose id is also
                // written into the query field.
                view.setQuery(item.id)

                selectedItems.clear()
                selectedItems.add(item)
                updateCounter(hasCount = false)
            }
        }
    }

    override fun onConfirm() {
        view.setLoading(true)
        // Loading stays on until onSuggestItemsLoaded or onSuggestItemsLoadingFailed turns it off.
        interactor.search(requestType = context.requestType, selected = selectedItems.toList())
    }

    override fun onSelectionConfirmed() {
        submitItems(selectedItems.toList())
    }

    private fun submitItems(items: List<SuggestItem>) {
        view.hideError()
        // Without location, every given item goes straight to the result.
        if (!context.withLocation) {
            view.openResult(
                questionId = context.questionId,
                items = items,
                withLocation = context.withLocation
            )
            return
        }

        // Only the first item is sent for a location; onLocationPicked then opens the result with
        // that single item.
        val first = items.firstOrNull()
        // An empty list skips the location request and opens an empty result.
        if (first == null) {
            view.openResult(
                questionId = context.questionId,
                items = items,
                withLocation = context.withLocation
            )
            return
        }
        view.setLoading(true)
        interactor.requestLocation(item = first)
    }

    override fun onCancel() {
        view.hideError()
        view.close()
    }

    override fun onRestoreInstanceState(bundle: Bundle) {
        // If the key is missing, the current selection (the pre-chosen items) is left untouched.
        val items =
            bundle.getParcelableArrayList<SuggestItem>(KEY_SELECTED_ITEMS) ?: return
        selectedItems.clear()
        selectedItems.addAll(items)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putParcelableArrayList(KEY_SELECTED_ITEMS, ArrayList(selectedItems))
    }

    /**
     * Loads the list and marks the presenter started, then searches with the current selection so
     * the interactor can report which items are selected.
     */
    override fun onViewReady() {
        view.setLoading(true)
        interactor.load(
            text = context.text,
            withLocation = context.withLocation,
            limit = context.limit,
            offset = context.offset,
            flags = context.flags
        )
        isStarted = true

        // populate selected items
        interactor.search(
            requestType = context.requestType,
            selected = selectedItems.toList(),
        )

        if (mode == AUTOCOMPLETE_CHOICE) {
            // Example: if the first pre-chosen id is "abc", the query becomes "abc". If that id is
            // empty or there are no pre-chosen items, it falls back to context.defaultQuery, and
            // if both are null, setQuery is not called.
            val autocompleteDefaultQuery = preChosenItems.firstOrNull()?.id?.takeIf {
                it.isNotEmpty()
            } ?: context.defaultQuery
            autocompleteDefaultQuery?.let(view::setQuery)

            context.prefill?.let {
                // The prefill and clear button appear only when the chosen query equals the
                // default after trimming, so a pre-chosen id that differs from the default hides
                // them.
                val isShowPrefill = isDefaultQuery(autocompleteDefaultQuery)
                if (isShowPrefill) {
                    view.setPrefill(it)
                    view.setClearButtonVisible(visible = true)
                }
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        if (isStarted) {
            return
        }
        // Runs only if onViewReady has not loaded since the last onStop.
        interactor.load(
            text = context.text,
            withLocation = context.withLocation,
            limit = context.limit,
            offset = context.offset,
            flags = context.flags
        )
    }

    override fun onStop(owner: LifecycleOwner) {
        interactor.cancel()
        isStarted = false
    }

    override fun onTagsLoaded(tags: List<Tag>) = Unit

    override fun onBackPressed() {
        // Outside autocomplete, back closes the screen without submitting anything.
        if (mode != AUTOCOMPLETE_CHOICE) {
            view.close()
            return
        }

        if (mode == AUTOCOMPLETE_CHOICE) {
            // An empty selection falls back to the pre-chosen items; if those are empty too,
            // submitItems opens an empty result.
            val items = selectedItems.takeIf(Set<*>::isNotEmpty)?.toList()
            submitItems(items ?: preChosenItems)
        }
    }

    override fun onQueryChanged(query: String) {
        // Text equal to the raw default query is ignored: this.query keeps its previous value and
        // no search starts.
        if (query == context.defaultQuery) {
            return
        }
        this.query = query
        if (mode == AUTOCOMPLETE_CHOICE) {
            val isDefaultQuery = isDefaultQuery(query)
            // The clear button shows only while the query matches the default after trimming.
            view.setClearButtonVisible(visible = isDefaultQuery)
        }
        interactor.search(query = query, requestType = context.requestType)
    }

    private fun isDefaultQuery(query: String?): Boolean {
        // Two nulls compare equal, so a null query with no default counts as the default.
        return query?.trim() == context.defaultQuery?.trim()
    }

    override fun onSuggestItemsLoaded(
        listItems: List<SuggestItem>,
        selectedItems: List<SuggestItem>,
        query: String
    ) {
        // Example: if the user types "ab" and then "abc", a late response for "ab" is discarded
        // here.
        val isActualQueryRequested = this.query == query
        if (!isActualQueryRequested) {
            return
        }

        // An empty reported selection keeps the local one instead of wiping it.
        if (selectedItems.isNotEmpty()) {
            this.selectedItems.clear()
            this.selectedItems.addAll(selectedItems)
        }
        if (mode != AUTOCOMPLETE_CHOICE) {
            // carry `isSelected` over to displayable items
            this.selectedItems.forEach { item ->
                item.isSelected = true
                // Displayed items are matched to selected ones by id, since they may be different
                // instances.
                listItems.firstOrNull { it.id == item.id }?.run { isSelected = true }
            }
        }
        if (mode == AUTOCOMPLETE_CHOICE) {
            // In autocomplete, the selection is rebuilt from the list item whose id equals the
            // current query, or left empty if none matches.
            this.selectedItems.clear()
            listItems.firstOrNull { it.id == this.query }?.run(this.selectedItems::add)

            updateCounter(hasCount = false)
        }
        with(view) {
            // If the view is not attached, nothing is rendered and loading is not reset.
            if (!isAdded) return
            if (listItems.isEmpty()) {
                showEmptyItems()
            } else {
                // The list auto-scrolls to the end only in multi-choice with an empty query.
                showItems(listItems, this@SuggestPresenter.selectedItems, shouldScrollToEnd = mode == MULTI_CHOICE && query.isEmpty())
            }
            setLoading(false)
        }
    }

    override fun clearError() {
        view.hideError()
    }

    override fun onSearchSubmitted(text: String) {
        interactor.search(
            query = text,
            requestType = context.requestType,
        )
        view.setLoading(true)
        view.hideError()
    }

    override fun onSuggestItemsLoadingFailed(error: Throwable) {
        errorLogger.handle(error)
        if (view.isAdded) {
            view.setLoading(false)
        }
    }

    override fun onLocationPicked(item: SuggestItem, location: AnswerLocation?) {
        // A null location still opens the result, just without coordinate params.
        view.setLoading(false)

        if (location != null) {
            item.extra.params.add(Extra.Param(Extra.Param.Type.LATITUDE, location.latitude.toString()))
            item.extra.params.add(Extra.Param(Extra.Param.Type.LONGITUDE, location.longitude.toString()))
        }
        view.openResult(context.questionId, listOf(item), context.withLocation)
    }

    override fun onLocationError(error: Throwable) {
        errorLogger.handle(error)
        if (view.isAdded) {
            view.setLoading(false)
        }
    }

    private fun updateCounter(hasCount: Boolean = true) {
        // hasCount = false shows the counter with 0 instead of the size; for example, one
        // autocomplete item calls showCounter(0). An empty set hides the counter.
        if (selectedItems.isNotEmpty()) {
            view.showCounter(if (hasCount) selectedItems.size else 0)
        } else {
            view.hideCounter()
        }
    }

    companion object {
        private const val KEY_SELECTED_ITEMS = "selected_items"
    }
}
