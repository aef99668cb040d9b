/*
 * Shows a list of review filters and tracks which one is selected. On start it takes the selection
 * from the shared state, marks the filter whose id matches it, and passes the list to the view. A
 * click runs the same mapping with the new id, redraws the view and then hands the id to the
 * router. The selection is also written to the saved-instance bundle, with -1 meaning no
 * selection.
 */
package ru.quarevio.client.modules.reviewfilters.presentation

import android.os.Bundle

import ru.quarevio.BasePresenter
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.ReviewFilter
import ru.quarevio.ReviewFilterViewItem
import ru.quarevio.ReviewFiltersPresenterContract
import ru.quarevio.ReviewFiltersRouter
import ru.quarevio.ReviewFiltersState
import ru.quarevio.ReviewFiltersView
import ru.quarevio.ViewActions

class ReviewFiltersPresenter(
    view: ReviewFiltersView,
    router: ReviewFiltersRouter,
    private val state: ReviewFiltersState,
    private val errorHandler: ErrorHandler
) : BasePresenter<ReviewFiltersView, ReviewFiltersRouter>(view, router), ReviewFiltersPresenterContract {

    private var selectedId: Int? = null

    override val logTag = "ReviewFilters"

    override val errorData: (ErrorData) -> Unit = {}

    override fun getErrorHandler() = errorHandler

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // -1 is the absence marker: a missing key returns it, and takeUnless turns it back into
        // null.
        val id = savedInstanceState.getInt(ARG_SELECTED_ID, -1)
        selectedId =
            id.takeUnless { it == -1 }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // When nothing is selected no key is written, so restoring later reads the default -1 and
        // gives null.
        selectedId?.let { savedInstanceState.putInt(ARG_SELECTED_ID, it) }
    }

    override fun onStart() {
        selectedId = state.selectedId
        val viewItems = mapToViewItems(state.filters, selectedId)
        with(view) {
            showFilters(viewItems)
        }
    }

    override fun onFilterClicked(id: Int?) {
        selectedId = id
        val viewItems = mapToViewItems(state.filters, id)
        with(view) {
            showFilters(viewItems)
        }
        // The router is told only after the view shows the new selection, and it may receive null.
        router.onFilterSelected(id)
    }

    private fun mapToViewItems(attributes: List<ReviewFilter>, selectedId: Int?): List<ReviewFilterViewItem> {
        return attributes.map {
            // The count is passed as text, for example 12 becomes "12". With selectedId 3, only
            // the filter with id 3 gets true.
            ReviewFilterViewItem(it.id, it.title, it.count.toString(), it.id == selectedId)
        }
    }

    override fun onDestroy() {
    }

    override fun onStop() {
    }

    companion object {
        private const val ARG_SELECTED_ID = "arg_selected_id"
    }
}
