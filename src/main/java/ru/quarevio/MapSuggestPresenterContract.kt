package ru.quarevio

/** The map suggest dialog's presenter; the dialog's names are each one of its calls. */
interface MapSuggestPresenterContract : Presenter {
    fun onSearchValueChanged(value: String)

    fun onDefaultMapSuggestClicked(suggest: Suggest)

    fun onRecentAddressSuggestItemClicked(latitude: Double, longitude: Double, precision: Int)

    fun onSubmitClicked()

    fun onCloseButtonClicked()

    fun onSearchTextChanged(text: String) = onSearchValueChanged(text)

    fun submit() = onSubmitClicked()

    fun close() = onCloseButtonClicked()
}
