/*
 * Review filters presenter: takes a tapped filter id, possibly null, and reports errors.
 */
package ru.quarevio

interface ReviewFiltersPresenterContract : Presenter {
    val errorData: (ErrorData) -> Unit

    fun onFilterClicked(id: Int?)
}
