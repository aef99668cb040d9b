/*
 * Suspending call that passes the item to the interactor's singular loadRecommendation, the same
 * call ServiceRecommendationLoader makes with its id.
 */
package ru.quarevio.client.modules.main.presentation

/** Загрузка рекомендации для просмотренного элемента. */
internal class RecommendationsRetryLoader(
    private val presenter: MainPresenter,
    private val item: String,
) {
    suspend operator fun invoke() = presenter.interactor.loadRecommendation(item)
}
