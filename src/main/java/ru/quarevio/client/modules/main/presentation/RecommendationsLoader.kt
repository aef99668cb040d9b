/*
 * Suspending call that passes the stored query to the interactor's loadRecommendations and returns
 * whatever that call yields.
 */
package ru.quarevio.client.modules.main.presentation

/** Загрузка рекомендаций по запросу. */
internal class RecommendationsLoader(
    private val presenter: MainPresenter,
    private val item: String,
) {
    suspend operator fun invoke() = presenter.interactor.loadRecommendations(item)
}
