/*
 * Keeps the map question's chosen places in items and mirrors them on the view. A map move asks
 * the interactor for the place at the map's centre, and showPlace or showError end that lookup by
 * hiding the spinner. Saved answers and restored state also refill items. locationOf and pointOf
 * carry each place's point through the extra params of response items.
 */
package ru.quarevio

import android.content.Context
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.android.wizardold.objects.Extra
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.views.map.presentation.LocationPermissionCallback
import ru.quarevio.android.wizardold.views.map.presentation.view.WizardMapViewDisplaySuggestItemsText

/**
 * The old wizard's map question: its answer is the place chosen, found where the user moved the map, at the
 * user's own location, or picked in the place search that the input opens.
 */
class WizardMapPresenter(
    val view: MapViewContract,
    private val question: Question,
    private val suggestContext: LegacySuggestContext,
    private val suggestClickListener: OnSuggestClickListener,
    private val interactor: MapViewInteractor,
    val locationFlowListener: LocationFlowListener?,
    val locationPermissionRouter: LocationPermissionRouter,
    private val location: LocationModule,
    private val context: Context,
) : MapViewPresenter, LegacyMapViewCallback.MapMoveListener {

    /**
     * Replaced wholesale by setData and setResponseItems. It starts empty, so buildResponse sends
     * no items until a place is set.
     */
    private var items: List<SuggestItem> = emptyList()

    /** Each place chosen as its shown text, with its point in the extra params. */
    override fun buildResponse() = QuestionResponse(question.id, items.map { ResponseItem(it.id, WizardMapViewDisplaySuggestItemsText(it), pointOf(it.location)) })

    /**
     * The items are copied into an ArrayList, so the parcel holds the list as it is at this
     * moment.
     */
    override fun saveState(superState: Parcelable?): Parcelable = ViewState2(superState, ArrayList(items))

    override fun restoreState(state: ViewState2) = setData(state.items)

    override fun isLocationEnabled() = location.isLocationEnabled(context)

    /**
     * Hands the search the current places, each with its point packed into extra params by
     * pointOf.
     */
    override fun onInputClick() =
        suggestClickListener.onSuggestClick(suggestContext, items.map { LegacySuggestItem(it.id, it.name, extra = pointOf(it.location)) })

    /**
     * The flow listener hears the start here and the finish in showPlace. The permission result
     * returns through LocationPermissionCallback.
     */
    override fun onMyLocationClick() {
        locationFlowListener?.onLocationFlowStarted()
        location.requestPermission(context, LocationPermissionCallback(this, true))
    }

    override fun onMapLocationClick() {
        // The spinner shows at once. locate then either passes a point to onMapMoved, which starts
        // the place lookup, or runs the failure lambda, which hides the spinner.
        view.setSuggestLoadingVisible(true)
        location.locate(context, ::onMapMoved) { view.setSuggestLoadingVisible(false) }
    }

    override fun handleSuggestAction(hints: HintsModel) {
        // A null message hides the pre-submit view and leaves its old text in place.
        hints.message?.let(view::setPreSubmitText)
        view.setPreSubmitViewVisibility(hints.message != null)
    }

    override fun setSelectedSettings(selectedSettings: List<ResponseItem>) = setResponseItems(selectedSettings)

    override fun setData(suggestItems: List<SuggestItem>) {
        items = suggestItems
        view.displaySuggestItems(suggestItems)
        view.notifySuggestItemsSelected(suggestItems)
    }

    override fun setResponseItems(items: List<ResponseItem>?) {
        // Unlike setData, the view is not told these items were selected. A null list becomes
        // empty, and a place whose extra lacks a coordinate gets no location.
        this.items = items.orEmpty().map { SuggestItem(it.id, it.value, location = locationOf(it.extra)) }
        view.displaySuggestItems(this.items)
    }

    override fun showPlace(place: LegacySuggestResult) {
        view.setSuggestLoadingVisible(false)
        // This single place replaces any earlier choice. Its id is the place's uri, or its text
        // when there is no uri.
        setData(listOf(SuggestItem(place.uri ?: place.text, place.text, place.tag, locationOf(place.extra))))
        locationFlowListener?.onLocationFlowFinished()
    }

    override fun showError(error: Throwable) {
        view.setSuggestLoadingVisible(false)
        handleSuggestAction(HintsModel(error.message))
    }

    override fun onMapMoveStarted() = view.onMapMovementChanged(true)

    /** The map stopped under the user's finger: the place at its centre is looked up. */
    override fun onMapMoved(latitude: Double, longitude: Double) {
        view.onMapMovementChanged(false)
        view.onMapCameraMoved(latitude, longitude)
        view.notifyMapScrollingStopped()
        view.setSuggestLoadingVisible(true)
        interactor.loadPlaceByPoint(latitude, longitude)
    }

    companion object {
        /** A place's point from the old wizard's extra params; none without both coordinates. */
        fun locationOf(extra: Extra): AnswerLocation? {
            // For example, latitude "55.7" with a longitude that is absent or reads "abc" gives
            // null.
            val latitude = extra.findValueByType(Extra.Param.Type.LATITUDE)?.toDoubleOrNull() ?: return null
            val longitude = extra.findValueByType(Extra.Param.Type.LONGITUDE)?.toDoubleOrNull() ?: return null
            return AnswerLocation(latitude, longitude)
        }

        /**
         * A null location gives an empty Extra. Otherwise both coordinates become strings: 55.7
         * and 37.6 become "55.7" and "37.6".
         */
        fun pointOf(location: AnswerLocation?) = Extra(location?.let {
            mutableSetOf(Extra.Param(Extra.Param.Type.LATITUDE, it.latitude.toString()), Extra.Param(Extra.Param.Type.LONGITUDE, it.longitude.toString()))
        } ?: mutableSetOf())
    }

    /** The view's saved state with the places chosen. */
    @Parcelize
    class ViewState2(val superState: Parcelable?, val items: List<SuggestItem>) : Parcelable
}
