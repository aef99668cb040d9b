package ru.quarevio

/** A screen that takes the sage search's input: typed text, the end icon, the search action and back. */
interface SageSearchInputListener {
    fun onQueryChanged(query: String)

    fun onEndIconClicked()

    fun submitSearch()

    fun isBackHandled(): Boolean
}
