package ru.quarevio

import javax.inject.Provider
import ru.quarevio.android.wizardold.suggest.domain.SuggestInteractor

/** The tagged suggest question's interactor, which reports to the question's presenter (made after it). */
class SuggestInteractorFactory(
    private val presenter: Provider<SuggestViewOutput>,
    private val client: Provider<NetworkProviderApi>,
    private val icons: Provider<IconCache>,
    private val places: Provider<MapInstance?>,
) : Provider<SuggestInteractor> {
    override fun get() = SuggestInteractor({ presenter.get() as SuggestPresenter }, client.get(), icons.get(), places.get())
}
