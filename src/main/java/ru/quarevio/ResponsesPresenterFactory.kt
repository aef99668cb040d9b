/*
 * Builds the responses presenter from one instance per provider each time get() runs. The order
 * state is not injected; it is made fresh from the tab's ResponsesParams, so each new presenter
 * starts from those parameters.
 */
package ru.quarevio

import javax.inject.Provider
import ru.quarevio.client.features.responses.adapters.ResponsesMapper
import ru.quarevio.client.features.responses.presenter.ResponsesPresenter

/** Makes the responses presenter from the screen, its parameters and the tab's dependencies. */
class ResponsesPresenterFactory(
    private val view: Provider<out ResponsesView>,
    private val navigator: Provider<ResponsesNavigator>,
    private val router: Provider<ResponsesRouter>,
    private val interactor: Provider<ResponsesInteractorContract>,
    private val params: Provider<ResponsesParams>,
    private val analytics: Provider<AnalyticsTracker>,
    private val mapper: Provider<ResponsesMapper>,
    private val errorTracker: Provider<ErrorTracker>,
    private val resources: Provider<ResourceProvider>
) : Provider<ResponsesPresenter> {
    /**
     * The interactor factory reads its presenter provider only inside a lambda, so calling
     * interactor.get() here does not call back into a presenter provider right away.
     */
    override fun get(): ResponsesPresenter = ResponsesPresenter(
        view.get(), navigator.get(), router.get(), interactor.get(), ResponsesOrderState(params.get()),
        analytics.get(), mapper.get(), errorTracker.get(), resources.get()
    )
}
