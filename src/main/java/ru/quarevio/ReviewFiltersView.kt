/*
 * Screen side of review filters: renders the given filter rows.
 */
package ru.quarevio

interface ReviewFiltersView {
    fun showFilters(items: List<ReviewFilterViewItem>)
}
