/*
 * Assembles a MapSuggestPresenter from its injected parts on each get.
 */
package ru.quarevio

import javax.inject.Provider
import ru.quarevio.android.wizard.impl.mapsuggest.presentation.MapSuggestPresenter
import ru.quarevio.android.wizard.impl.mapsuggest.view.MapSuggestFragment

/** Makes the map suggest dialog's presenter; the place chosen goes back through [MapSuggestFragmentResult]. */
internal class MapSuggestPresenterProvider(
    private val fragment: Provider<MapSuggestFragment>,
    private val repository: Provider<MapSuggestRepository>,
    private val context: Provider<MapSuggestContext>,
    private val errorReporter: Provider<ErrorReporter>,
    private val mapper: Provider<MapSuggestMapper>,
) : Provider<MapSuggestPresenter> {
    /**
     * fragment.get() is called twice, once for the view and once for the MapSuggestFragmentResult,
     * so both get the same fragment only when that provider returns the same instance each call.
     */
    override fun get() = MapSuggestPresenter(
        fragment.get(), repository.get(), context.get(), errorReporter.get(), mapper.get(), MapSuggestFragmentResult(fragment.get()),
    )
}
