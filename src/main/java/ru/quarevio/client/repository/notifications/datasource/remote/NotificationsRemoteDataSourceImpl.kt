/*
 * Fetches the notifications block for the current city and hands the first notification item to
 * onSuccess. The MainBlocksQuery asks only for the NOTIFICATION block type, and network errors are
 * forwarded unchanged to onError.
 */
package ru.quarevio.client.repository.notifications.datasource.remote

import ru.quarevio.MainBlock
import ru.quarevio.NotificationsRemoteDataSource
import ru.quarevio.CityStorage
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.networking.commands.graphql.MainBlocksQuery
import ru.quarevio.client.objects.mainblocks.MainBlockType

internal class NotificationsRemoteDataSourceImpl(
    private val client: LegacyNetworkClient,
    private val session: CityStorage

) : NotificationsRemoteDataSource {

    override fun loadNotifications(
        onSuccess: (MainBlock.NotificationItem) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        with(session.getCity()) {
            // Here this is the city from session.getCity(), which may be null, so the query then
            // carries a null city id.
            client.executeValidated(MainBlocksQuery(listOf(MainBlockType.NOTIFICATION), this?.id),
                onSuccess = { result ->
                    result.blocks.filterIsInstance<MainBlock.NotificationItem>().firstOrNull()?.let { onSuccess(it) }
                },
                onError = {
                   onError(it)
                }
            )
        }
    }

}
