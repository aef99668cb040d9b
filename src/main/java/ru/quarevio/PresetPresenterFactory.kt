/*
 * Each get builds a new presenter, resolving all seven providers at that moment. The imported
 * presenter class is aliased because this package has an interface named PresetPresenter.
 */
package ru.quarevio

import javax.inject.Provider
import ru.quarevio.client.feature.preset.presenter.PresetPresenter as PresetScreenPresenter

/** Makes the preset screen's presenter from its view, router, argument, order repository, mapper and trackers. */
class PresetPresenterFactory(
    private val view: Provider<out PresetScreen>,
    private val router: Provider<PresetInteractor>,
    private val data: Provider<PresetData>,
    private val orders: Provider<PresetOrderRepository>,
    private val mapper: Provider<out PresetMapper>,
    private val analytics: Provider<AnalyticsTracker>,
    private val errors: Provider<ErrorTracker>,
) : Provider<PresetPresenter> {
    /**
     * Arguments go in the presenter constructor's order: view, router, data, orders, mapper,
     * analytics, errors.
     */
    override fun get(): PresetPresenter =
        PresetScreenPresenter(view.get(), router.get(), data.get(), orders.get(), mapper.get(), analytics.get(), errors.get())
}
