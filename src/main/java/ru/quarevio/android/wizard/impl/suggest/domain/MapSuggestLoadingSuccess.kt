/*
 * Turns map-suggest places into suggest items for the term, keeping each place's region and point
 * id so a chosen item can later be located.
 */
package ru.quarevio.android.wizard.impl.suggest.domain

import ru.quarevio.SuggestItem

class MapSuggestLoadingSuccess(private val interactor: SuggestInteractor, private val term: String) : (List<ru.quarevio.PlaceInfo>) -> Unit {
    override fun invoke(places: List<ru.quarevio.PlaceInfo>) {
        interactor.viewProvider.get().onSuggestItemsLoaded(places.map { SuggestItem(it.out, it.inChips, it.regionId, pointId = it.xy) }, emptyList(), term)
    }
}
