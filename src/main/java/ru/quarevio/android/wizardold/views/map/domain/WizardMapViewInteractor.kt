/*
 * Forwards a coordinate to the optional place loader and passes its result to the presenter's
 * showPlace, or its error to showError.
 */
package ru.quarevio.android.wizardold.views.map.domain

import ru.quarevio.LegacyMapSuggestCallback
import ru.quarevio.MapViewPresenter
import ru.quarevio.MapViewInteractor
import javax.inject.Provider

class WizardMapViewInteractor(private val viewProvider: Provider<MapViewPresenter>,
                              private val placeLoader: LegacyMapSuggestCallback?): MapViewInteractor {

    override fun loadPlaceByPoint(latitude: Double, longitude: Double) {
		// With no loader nothing happens; a null place is dropped without touching the view.
		placeLoader?.loadPlaceByPoint(latitude, longitude,
                {viewProvider.get().showPlace(it ?: return@loadPlaceByPoint)},
                { viewProvider.get().showError(it) })
    }
}
