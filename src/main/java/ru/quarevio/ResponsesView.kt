/*
 * Declares the calls the presenter makes on the responses screen. The two default methods are
 * built from the abstract ones, so implementers only supply those.
 */
package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The responses screen as its presenter drives it: title, list, loading, errors and dialogs. */
interface ResponsesView {
    fun setTitle(@StringRes titleRes: Int)
    fun showResponses(responses: List<ResponsesItem>, canLoadMore: Boolean)
    fun scrollToTop()
    fun showLoading()
    fun hideLoading()
    fun showError(message: String)
    fun showError(@StringRes messageRes: Int)
    fun showDialog(dialog: DialogBuilder)
    fun showLoadingError()
    fun hideConnectionError()
    fun onMoreChatsShown()
    fun trackErrorMessage(message: String)

    fun setLoading(isLoading: Boolean) = if (isLoading) showLoading() else hideLoading()

    fun showResponseItems(items: List<ResponsesItem>, shouldScrollToTop: Boolean) {
        // Always passes false for canLoadMore, and scrolls to the top only after the list has been
        // handed over.
        showResponses(items, false)
        if (shouldScrollToTop) scrollToTop()
    }
}
