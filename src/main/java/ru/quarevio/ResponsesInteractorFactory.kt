/*
 * Builds the responses interactor from one instance per provider each time get() runs. The
 * presenter is passed inside a ViewProvider lambda, so presenter.get() runs only when that lambda
 * runs, not while get() builds the interactor.
 */
package ru.quarevio

import javax.inject.Provider
import ru.quarevio.client.features.responses.domain.ResponsesInteractor
import ru.quarevio.client.features.responses.presenter.ResponsesPresenter
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl

/** Makes the responses interactor; it reports to the presenter, made after it. */
class ResponsesInteractorFactory(
    private val presenter: Provider<ResponsesPresenter>,
    private val session: Provider<UserSession>,
    private val chats: Provider<OrderChatsRepository>,
    private val orders: Provider<OrdersRepositoryImpl>,
    private val preferences: Provider<KeyValueStorage>,
    private val recommendations: Provider<OrderRecommendationsRepository>,
    private val publish: Provider<ChangeOrderPublishUseCase>,
    private val commandExecutor: Provider<CommandExecutor>
) : Provider<ResponsesInteractorContract> {
    /**
     * orders.get() is called twice, so the orders repository fills two of the interactor's
     * parameters; onMainThread wraps the presenter as ChatsCallbacks.
     */
    override fun get(): ResponsesInteractorContract = ResponsesInteractor(
        ViewProvider { onMainThread(ChatsCallbacks::class.java, presenter.get()) }, session.get(), chats.get(), orders.get(), preferences.get(),
        recommendations.get(), publish.get(), commandExecutor.get(), orders.get()
    )
}
