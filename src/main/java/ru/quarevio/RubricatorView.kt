/*
 * Lets the presenter drive the rubricator screen: search field, icon and keyboard, item rows,
 * loading, string-resource errors and a list dialog.
 */
package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** The rubricator screen. */
interface RubricatorView {
    fun clearSearchText(keyboard: Boolean)

    fun hideKeyboard()

    fun setSearchIcon(isClose: Boolean)

    fun focusSearchInput(keyboard: Boolean)

    fun showSageSearch()

    fun showListDialog(title: String, services: List<String>)

    fun showItems(items: List<MainListItem>)

    fun setLoading(loading: Boolean)

    fun showError(@StringRes messageRes: Int)
}
