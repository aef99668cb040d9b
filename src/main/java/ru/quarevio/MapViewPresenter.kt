package ru.quarevio

import android.os.Parcelable

/** What the old wizard's map question asks of its presenter, and where its place search answers. */
interface MapViewPresenter {
    fun buildResponse(): QuestionResponse?

    fun saveState(superState: Parcelable?): Parcelable

    fun restoreState(state: WizardMapPresenter.ViewState2)

    fun isLocationEnabled(): Boolean

    fun onInputClick()

    fun onMyLocationClick()

    fun onMapLocationClick()

    fun handleSuggestAction(hints: HintsModel)

    fun setSelectedSettings(selectedSettings: List<ResponseItem>)

    fun setData(suggestItems: List<SuggestItem>)

    fun setResponseItems(items: List<ResponseItem>?)

    fun showPlace(place: LegacySuggestResult)

    fun showError(error: Throwable)
}
