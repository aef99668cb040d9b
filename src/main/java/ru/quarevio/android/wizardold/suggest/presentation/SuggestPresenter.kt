/*
 * Runs a suggestion picker in three modes. Multi-choice toggles items in a sorted selection set,
 * single-choice closes at once with the tapped item, and autocomplete mirrors the picked item into
 * the input. View callbacks ask the suggest service to search or load, and answers return through
 * onSuggestItemsLoaded, onSuggestItemsLoadingFailed and onPointLoaded. Both paths share the
 * selection set and the current term, and loaded results are dropped unless their term equals the
 * latest typed one. When the request needs a point, closing first loads coordinates, and the
 * router receives the result only in onPointLoaded.
 */
package ru.quarevio.android.wizardold.suggest.presentation

import android.os.Bundle
import java.util.Collections
import java.util.TreeSet
import ru.quarevio.ErrorHandler
import ru.quarevio.LatLng
import ru.quarevio.ViewActions
import ru.quarevio.LegacySuggestItem
import ru.quarevio.BasePresenter
import ru.quarevio.LegacySuggestContext
import ru.quarevio.android.wizardold.objects.Extra
import ru.quarevio.android.wizardold.suggest.data.SuggestMode
import ru.quarevio.SuggestRouter
import ru.quarevio.SuggestService
import ru.quarevio.SuggestServiceCallback
import ru.quarevio.SuggestListView
import ru.quarevio.SuggestViewCallback

class SuggestPresenter(
    view: SuggestListView,
    router: SuggestRouter,
    val suggestService: SuggestService,
    val request: LegacySuggestContext,
    val initialItems: List<LegacySuggestItem>,
    private val errorHandler: ErrorHandler?
) : BasePresenter<SuggestListView, SuggestRouter>(view, router), SuggestViewCallback, SuggestServiceCallback {

    var attached = false // true once items were requested from onViewAttached; onStart then skips the request

    /**
     * Equality here comes from ItemComparator, so two items with the same sortKey count as one and
     * a second add is ignored; the set starts with initialItems.
     */
    val selectedItems: TreeSet<LegacySuggestItem> = sortedSetOf(ItemComparator)
        .also { it.addAll(initialItems) }
    val mode = request.mode
    var term = ""

    override fun onItemsChanged(items: List<LegacySuggestItem>) {
    }

    override fun onApplySelection() {
        close(selectedItems.toList())
    }

    override fun onClear() {
        view.clearInput()
    }

    /**
     * With checkCount false the button shows a count of 0, as autocomplete uses it; multi-choice
     * passes the set size, so three picked items give showApplyButton(3).
     */
    fun updateApplyButton(checkCount: Boolean) {
        if (selectedItems.isEmpty()) {
            ViewActions.withView(view) { f -> f.hideApplyButton() }
        } else {
            val selectedItemCount = if (checkCount) selectedItems.size else 0
            ViewActions.withView(view) { f -> f.showApplyButton(selectedItemCount) }
        }
    }

    override fun onItemSelected(item: LegacySuggestItem) {
        when (mode) {
            SuggestMode.MULTI_CHOICE -> {
                view.hideKeyboard()
                // The set is updated from the current flag before the flag flips, keeping set
                // membership and the list checkmark in step.
                if (item.selected) {
                    selectedItems.remove(item)
                } else {
                    selectedItems.add(item)
                }
                item.selected = !item.selected
                view.notifyItemChanged(item)
                updateApplyButton(true)
            }
            SuggestMode.SINGLE_CHOICE -> close(listOf(item))
            SuggestMode.AUTOCOMPLETE_CHOICE -> {
                view.setTerm(item.value)
                // Autocomplete keeps at most one selected item, the one last tapped.
                selectedItems.clear()
                selectedItems.add(item)
                updateApplyButton(false)
            }
        }
    }

    /**
     * The parameter shadows the field, so single-choice closes with only the tapped item and never
     * touches the set.
     */
    fun close(selectedItems: List<LegacySuggestItem>) {
        val closeWithResult = {
            router.setResult(request.id, selectedItems)
        }
        ViewActions.withView(view) { f -> f.hideKeyboard() }
        // Only the first item goes to loadPoint, and the router is called later from onPointLoaded
        // with that item alone; an empty list skips point loading and is returned as is.
        if (request.needsPoint) {
            val firstItem = selectedItems.firstOrNull()
            if (firstItem != null) {
                ViewActions.withView(view) { f -> f.setLoading(true) }
                suggestService.loadPoint(firstItem)
            } else {
                closeWithResult()
            }
        } else {
            closeWithResult()
        }
    }

    fun isSameAsInitialTerm(term: String?): Boolean {
        // Whitespace at either end is ignored, and two nulls count as equal.
        return term?.trim() == request.initialTerm?.trim()
    }

    override fun onTermChanged(text: String) {
        // The exact, untrimmed match returns early, so typing back the initial term keeps the old
        // term and starts no search.
        if (text == request.initialTerm) {
            return
        }
        term = text
        if (mode == SuggestMode.AUTOCOMPLETE_CHOICE) {
            // Apply shows only when the text matches initialTerm after trimming, e.g. " abc "
            // against "abc" gets past the exact check above and still makes the button visible.
            val canApply = isSameAsInitialTerm(text)
            view.setApplyVisible(canApply)
        }
        suggestService.search(text)
        view.setClearVisible(text.length > 0)
    }

    override fun onTermSubmitted(text: String) {
        suggestService.search(text)
        view.setLoading(true)
        view.hideKeyboard()
    }

    override fun hideInput() {
        view.hideKeyboard()
    }

    override fun onBackPressed() {
        if (mode == SuggestMode.AUTOCOMPLETE_CHOICE) {
            // Back in autocomplete closes with a result instead of default navigation, falling
            // back to initialItems when nothing is selected.
            val items = if (selectedItems.isEmpty()) initialItems else selectedItems.toList()
            close(items)
        } else {
            super.onBackPressed()
        }
    }

    override fun onRestoreInstanceState(state: Bundle) {
        // The key must match onSaveInstanceState; with no saved list the set keeps its
        // initialItems.
        val selected = state.getParcelableArrayList<LegacySuggestItem>("selected_items")
        if (selected != null) {
            this.selectedItems.clear()
            this.selectedItems.addAll(selected)
        }
    }

    override fun onSaveInstanceState(state: Bundle) {
        state.putParcelableArrayList("selected_items", ArrayList(selectedItems))
    }

    override fun onStart() {
        // onViewAttached has already requested items, so this skips a second request; onStop
        // clears the flag so every later start requests again.
        if (!attached) {
            suggestService.requestItems(request.source, request.id, request.needsPoint)
        }
    }

    override fun onStop() {
        suggestService.cancel()
        attached = false
    }

    override fun onUpdate() {
        view.setLoading(true)
        suggestService.search(selectedValues = selectedItems.map { it.value })
    }

    /**
     * Loading is shown first, and the flag is set right after the request so a following onStart
     * does not repeat it.
     */
    override fun onViewAttached() {
        view.setLoading(true)
        suggestService.requestItems(request.source, request.id, request.needsPoint)
        attached = true
        suggestService.search(selectedValues = selectedItems.map { it.value })
        // check if we should set initial term
        if (mode == SuggestMode.AUTOCOMPLETE_CHOICE) {
            val item = initialItems.firstOrNull()
            // An empty value on the first initial item falls back to request.initialTerm.
            val itemTerm: String? = item?.value?.takeIf { it.isNotEmpty() } ?: request.initialTerm
            if (itemTerm != null) {
                view.setTerm(itemTerm)
                view.setClearVisible(true)
            }
            val requestTerm = request.term
            if (requestTerm != null) {
                // request.term is applied only when the shown term matches initialTerm after
                // trimming.
                val term = if (isSameAsInitialTerm(itemTerm)) requestTerm else null
                if (term != null) {
                    view.setQueryText(term)

                    view.setApplyVisible(true)
                }
            }
        }
    }

    override fun onSuggestItemsLoaded(
        items: List<LegacySuggestItem>, selectedItems: List<LegacySuggestItem>, term: String
    ) {
        // Results for an older term are dropped, so a slow reply cannot overwrite newer ones.
        if (this.term != term) {
            return
        }
        // An empty selection from the service keeps the current set.
        if (!selectedItems.isEmpty()) {
            this@SuggestPresenter.selectedItems.clear()
            this@SuggestPresenter.selectedItems.addAll(selectedItems)
        }
        if (mode != SuggestMode.AUTOCOMPLETE_CHOICE) {
            // Held items and result items may be different objects, so matches by value are
            // flagged on both.
            for (selectedItem in this@SuggestPresenter.selectedItems) {
                selectedItem.selected = true
                val resultItem = items.firstOrNull { item ->
                    item.value == selectedItem.value
                }
                resultItem?.selected = true
            }
        }
        if (mode == SuggestMode.AUTOCOMPLETE_CHOICE) {
            this@SuggestPresenter.selectedItems.clear()
            // The selection is rebuilt from an exact value match with the current term; no match
            // leaves it empty, which hides the apply button.
            val item = items.firstOrNull { item1 ->
                item1.value == this@SuggestPresenter.term
            }
            if (item != null) {
                this@SuggestPresenter.selectedItems.add(item)
            }
            updateApplyButton(false)
        }
        ViewActions.withView(view) { f ->
            if (items.isEmpty()) {
                f.showNoItems()
            } else {
                // The third argument is true only in multi-choice with an empty term.
                f.showItems(
                    items, this@SuggestPresenter.selectedItems,
                    mode == SuggestMode.MULTI_CHOICE && term.isEmpty()
                )
            }
            f.setLoading(false)
        }
    }

    override fun onSuggestItemsLoadingFailed(t: Throwable) {
        if (errorHandler != null) {
            errorHandler!!.handle(t)
        }
        ViewActions.withView(view) { f -> f.setLoading(false) }
    }

    override fun reportError(t: Throwable) {
        errorHandler?.handle(t)
    }

    override fun onPointLoaded(item: LegacySuggestItem, point: LatLng?) {
        ViewActions.withView(view) { f -> f.setLoading(false) }
        if (point != null) {
            // Coordinates are appended as text params; a null point leaves the item unchanged, and
            // the result is sent either way.
            item.extra.params.add(
                Extra.Param(Extra.Param.Type.LATITUDE, point.latitude.toString())
            )
            item.extra.params.add(
                Extra.Param(Extra.Param.Type.LONGITUDE, point.longitude.toString())
            )
        }

        router.setResult(request.id, Collections.singletonList(item))
    }

    object ItemComparator : Comparator<LegacySuggestItem> {
        override fun compare(o1: LegacySuggestItem, o2: LegacySuggestItem): Int {
            // Items with equal sortKey compare as 0, which the selection set treats as the same
            // item.
            return o1.sortKey.compareTo(o2.sortKey)
        }
    }
}
