package ru.quarevio

interface ReviewFiltersPresenterContract : Presenter {
    fun getErrorData(): (ErrorData) -> Unit

    fun onFilterClicked(id: Int?)
}
