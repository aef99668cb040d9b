/*
 * Each get builds a new map question presenter. It casts the untyped providers to their concrete
 * types and takes the Android context from the view. It then sets up the place search with the
 * suggest context's bounding box and hands everything to WizardMapPresenter.
 */
package ru.quarevio

import android.view.View
import javax.inject.Provider
import ru.quarevio.android.wizardold.objects.Question

/** Makes the old wizard's map question's presenter, and readies the place search in the question's area. */
internal class PresenterProviderFactory(
    private val suggestClickListener: Provider<Any>,
    private val interactor: Provider<MapViewInteractor>,
    private val question: Provider<Any>,
    private val suggestContext: Provider<Any>,
    private val view: Provider<Any>,
    private val mapModule: MapModule,
    private val locationModule: LocationModule,
    private val locationFlowListener: Provider<LocationFlowListener?>,
) : Provider<MapViewPresenter> {
    override fun get(): MapViewPresenter {
        // The view provider must yield an object that is both a MapViewContract and an Android
        // View, or these casts throw.
        val view = view.get() as MapViewContract
        val context = (view as View).context
        val suggestContext = suggestContext.get() as LegacySuggestContext
        // This runs before the presenter exists, with the application context. If places() is
        // null, the setup is skipped.
        mapModule.places()?.initialize(context.applicationContext, suggestContext.boundingBox)
        return WizardMapPresenter(
            view, question.get() as Question, suggestContext, suggestClickListener.get() as OnSuggestClickListener,
            interactor.get(), locationFlowListener.get(), mapModule.provideLocationPermissionRouter(context), locationModule, context,
        )
    }
}
