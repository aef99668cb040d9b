package ru.quarevio

/** The recommendation blocks of the selected city, from the server. */
interface RecommendationsRemoteDataSource {
    fun loadRecommendations(onSuccess: (List<MainBlock.RecommendationItem>) -> Unit, onError: (Throwable) -> Unit)
}
