/*
 * Fetches the recommendations block for the current city and passes every RecommendationItem in
 * the response to onSuccess. The query requests only the RECOMMENDATIONS block type, and failures
 * are forwarded unchanged to onError.
 */
package ru.quarevio.client.repository.recommendations.datasource.remote

import ru.quarevio.MainBlock
import ru.quarevio.RecommendationsRemoteDataSource
import ru.quarevio.CityStorage
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.networking.commands.graphql.MainBlocksQuery
import ru.quarevio.client.objects.mainblocks.MainBlockType

internal class RecommedationsRemoteDataSourceImpl(
    private val client: LegacyNetworkClient,
    private val session: CityStorage

) : RecommendationsRemoteDataSource {

    override fun loadRecommendations(
        onSuccess: (List<MainBlock.RecommendationItem>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        with(session.getCity()) {
            // Here this is the possibly null city from session.getCity(), so a missing city sends
            // a null id.
            client.executeValidated(MainBlocksQuery(listOf(MainBlockType.RECOMMENDATIONS), this?.id),
                onSuccess = { result ->
                    onSuccess(result.blocks.filterIsInstance<MainBlock.RecommendationItem>())
                },
                onError = {
                   onError(it)
                }
            )
        }
    }

}
