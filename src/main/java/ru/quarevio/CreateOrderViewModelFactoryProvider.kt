/*
 * Resolves the create-order graph's providers into a new view model factory on each get.
 */
package ru.quarevio

import javax.inject.Provider

/** The create-order screen's view model factory over its graph's providers. */
class CreateOrderViewModelFactoryProvider(
    private val params: Provider<CreateOrderParams>,
    private val router: Provider<NavigationRouter>,
    private val resourceManager: Provider<ResourceProvider>,
    private val interactor: Provider<CreateOrderRepository>,
    private val analytics: Provider<AnalyticsTracker>,
    private val schedulers: Provider<ClickhouseTracker>,
    private val errorHandler: Provider<ErrorHandler>,
) : Provider<CreateOrderViewModelFactory> {
    /**
     * Arguments go by position, not by field name: schedulers supplies the ClickhouseTracker,
     * interactor supplies the repository, and errorHandler moves to third place.
     */
    override fun get() = CreateOrderViewModelFactory(
        params.get(), router.get(), errorHandler.get(), interactor.get(), analytics.get(), schedulers.get(), resourceManager.get(),
    )
}
