/*
 * Builds the side-menu presenter with the fragment as its view. Each dependency is resolved from
 * its provider when get() runs.
 */
package ru.quarevio

import androidx.fragment.app.Fragment
import javax.inject.Provider
import ru.quarevio.client.features.drawer.presentation.NavigationDrawerPresenter as DrawerPresenter

/** Makes the side menu's presenter over its fragment, which is the menu's view. */
class NavigationDrawerPresenterFactory(
    private val fragment: Fragment,
    private val navigator: Provider<NavigationDrawerNavigator>,
    private val interactor: Provider<NavigationDrawerInteractor>,
    private val analytics: Provider<AnalyticsTracker>,
    private val eventRouter: Provider<Analytics>,
    private val resources: Provider<ResourceProvider>,
    private val errorHandler: Provider<ErrorHandler>,
) : Provider<NavigationDrawerPresenter> {
    /**
     * Every call makes a new presenter with a freshly resolved interactor. The fragment must
     * implement NavigationDrawerHost, or the cast throws ClassCastException here.
     */
    override fun get(): NavigationDrawerPresenter = DrawerPresenter(
        fragment as NavigationDrawerHost, navigator.get(), interactor.get(), analytics.get(), eventRouter.get(),
        resources.get(), errorHandler.get(),
    )
}
