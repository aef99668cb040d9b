package ru.quarevio

import android.content.Context
import java.lang.ref.WeakReference
import javax.inject.Provider
import ru.quarevio.android.wizard.impl.mapsuggest.domain.MapSuggestInteractorImpl

/** The map suggest dialog's searches: the host's geocoder, prepared with the dialog's context. */
internal class MapSuggestPresenterFactory(
    private val context: Provider<Context>,
    private val callback: Provider<WizardMapSuggestCallback?>,
) : Provider<MapSuggestRepository> {
    override fun get(): MapSuggestRepository = MapSuggestInteractorImpl(WeakReference(context.get()), callback.get())
}
