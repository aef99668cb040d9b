package ru.quarevio

import javax.inject.Provider
import ru.quarevio.android.wizardold.views.map.domain.WizardMapViewInteractor

/** The map question's interactor: the place at a point, told to the presenter. */
class SuggestProviderFactory(
    private val presenter: Provider<MapViewPresenter>,
    private val module: ProviderModule,
    private val id: Int,
) : Provider<MapViewInteractor> {
    override fun get(): MapViewInteractor = WizardMapViewInteractor(presenter, module.placeLoader())
}
