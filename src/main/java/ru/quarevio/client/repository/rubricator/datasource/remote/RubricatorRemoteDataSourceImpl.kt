/*
 * Fetches rubricator blocks for the current city over the network. It sends a MainBlocksQuery that
 * asks only for the RUBRICATOR block type, keeps the response blocks that are RubricatorBlock, and
 * hands that list to onSuccess. Errors go straight to onError.
 */
package ru.quarevio.client.repository.rubricator.datasource.remote

import ru.quarevio.RubricatorRemoteDataSource
import ru.quarevio.MainBlock.RubricatorBlock
import ru.quarevio.CityStorage
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.networking.commands.graphql.MainBlocksQuery
import ru.quarevio.client.objects.mainblocks.MainBlockType

internal class RubricatorRemoteDataSourceImpl(private val networkClient: LegacyNetworkClient, private val sessionProvider: CityStorage) : RubricatorRemoteDataSource {
    /**
     * Gives an empty string when no city is stored.
     */
    override val cityName: String get() = sessionProvider.getCity()?.name.orEmpty()

    override fun loadRubricator(onSuccess: (result: List<RubricatorBlock>) -> Unit, onError: (throwable: Throwable) -> Unit) {
        val mainView = sessionProvider.getCity()
        // When no city is selected, cityId is null and the query is still sent.
        LegacyNetworkClient.executeValidated(networkClient, MainBlocksQuery(blockTypes = listOf(MainBlockType.RUBRICATOR), cityId = mainView?.id), onSuccess = { result ->
            val rubrics = mutableListOf<RubricatorBlock>()
            result.blocks.forEach { mainBlock ->
                if (mainBlock is RubricatorBlock) {
                    // Blocks of any other type in the response are dropped, and the kept blocks
                    // stay in response order.
                    rubrics.add(mainBlock)
                }
            }
            onSuccess(rubrics)
        }, onError = onError)
    }
}
