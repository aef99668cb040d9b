package ru.quarevio

/** What the review filters host does: takes the chosen filter, or closes. */
interface ReviewFiltersCallbacks : ReviewFiltersRouter {
    fun onCloseRequested()
}
