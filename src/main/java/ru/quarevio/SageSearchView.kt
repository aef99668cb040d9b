/*
 * Lets the sage search presenter drive its screen. It covers query, hint and header text,
 * suggestion rows, loaders and the clear icon, validation and the forbidden-service views. It also
 * covers a city picker with vertical names, focus and closing.
 */
package ru.quarevio

import ru.quarevio.client.modules.sagesearch.data.SageSearchListItem
import ru.quarevio.client.networking.commands.graphql.sage.data.SageValidationErrorCode

/** The sage search screen. */
interface SageSearchView {
    fun showCityPicker(cityName: String?, verticalNames: List<String>)

    fun displayForbiddenService(errorCode: SageValidationErrorCode)

    fun resetSearch(clearQuery: Boolean)

    fun showSuggestions(suggestions: List<SageSearchListItem>)

    fun showHeader(text: String, showAddressIcon: Boolean)

    fun hideValidation()

    fun setLoadingIndicator(isLoading: Boolean)

    fun showLoader()

    fun setClearIconVisible(visible: Boolean)

    fun setQuery(text: String)

    fun setHint(text: String)

    fun setPanelVisible(visible: Boolean)

    fun showForbiddenScreen()

    fun clearFocus()

    fun close()
}
