/*
 * Suspending call that passes the service id to the interactor's loadRecommendation and returns
 * whatever that call yields.
 */
package ru.quarevio.client.modules.main.presentation

/** Загрузка рекомендации по услуге. */
internal class ServiceRecommendationLoader(
    private val presenter: MainPresenter,
    private val id: String,
) {
    suspend operator fun invoke() = presenter.interactor.loadRecommendation(id)
}
