/*
 * Commands the presenter sends to the main screen, covering the app bar, the search field, the
 * item list and its loading, placeholder, refresh and error states.
 */
package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** The main screen as its presenter drives it: toolbar, search line, list and states. */
interface MainView {
    fun postScrollToTop()
    fun submitItems(items: List<MainListItem>, clearState: Boolean)
    fun setPlaceholderVisible(isVisible: Boolean)
    fun setLoadingVisible(isVisible: Boolean)
    fun setScrollEnabled(enable: Boolean)
    fun setAppBarExpanded(expanded: Boolean, animate: Boolean)
    fun setSearchText(text: String)
    fun clearSearch(requestFocus: Boolean)
    fun setSearchFocus(requestFocus: Boolean)
    fun setSearchCursorVisible(visible: Boolean)
    fun setEndIconVisible(isVisible: Boolean)
    fun loadAvatar(url: String?)
    fun showSageSearch(initialQuery: String?)
    fun hideSearchKeyboard()
    fun hideError()
    fun setRefreshing(isRefreshing: Boolean)
    fun startNativeReviewFlow()
    fun onSpanCountChanged(spanCount: Int)
    /**
     * Takes a string resource id rather than text, so the view resolves the message from its own
     * resources.
     */
    fun showErrorMessage(@StringRes message: Int)
}
