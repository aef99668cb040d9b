/*
 * Base class for GraphQL commands that fixes the URL to NetworkConfig's GraphQL address. It gets
 * headers by blocking on the suspending headers provider and turns each entry into a Kotlin pair.
 */
package ru.quarevio.android.network.commands.graphql.base

import ru.quarevio.BaseGraphQlCommand
import ru.quarevio.CoroutineLauncher2
import ru.quarevio.NetworkConfig

abstract class BaseWarpGraphQlCommand<T : Any?> : BaseGraphQlCommand<T>() {

    final override fun getUrl(): String = NetworkConfig.graphQlUrl

    override fun getHeaders() = CoroutineLauncher2.runBlocking {
        NetworkConfig.headersProvider.getHeaders(null).map { (key, value) -> key to value }
    }
}
