package ru.quarevio

/** The sage search presenter as its screen and interactor see it. */
interface SageSearchInput {
    fun onSearchTextChanged(text: String)

    fun onClearSearchClicked()

    fun onFindButtonClicked()

    fun onCallClicked()

    fun onErrorRetryClicked()

    fun hideKeyboard()

    fun displayHint()

    fun onFewProjectsExist(cityName: String, projectNames: List<String>)
}
