/*
 * Builds a MapPresenter on demand from injected providers, passing the router, interactor, context
 * and error handler through as given.
 */
package ru.quarevio

import javax.inject.Provider
import ru.quarevio.android.wizard.impl.map.presentation.MapPresenter

/** Makes the map picker's presenter. */
class MapPresenterFactory(
    private val router: Provider<MapNavigation>,
    private val resources: Provider<MapResources>,
    private val interactor: Provider<LocationInteractor>,
    private val context: Provider<MapModuleContext>,
    private val errorHandler: Provider<ErrorHandler>,
) : Provider<MapPresenter> {
    override fun get(): MapPresenter {
        // One MapResources is fetched so that the view and the permission checker passed below
        // come from the same screen.
        val screen = resources.get()
        return MapPresenter(router.get(), screen.view, interactor.get(), context.get(), screen.permissionChecker, errorHandler.get())
    }
}
