/*
 * Declares the GraphQL query that fetches online statuses for a list of profile ids. Each profile
 * comes back with its id, aliased from _id, and a status text and code, and serializable Params
 * supply the variables.
 */
package ru.quarevio.shared.queries.client.profile

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object GetProfileOnlineStatusWarpQuery : WarpQuery<GetProfileOnlineStatusWarpQuery.Params> {

    /**
     * withDelay defaults to true and is forwarded as the argument of each profile's onlineStatus
     * field.
     */
    @Serializable
    data class Params(
        val ids: List<String>,
        val withDelay: Boolean = true,
    ) : QueryParams

    private const val idsParam = "\$ids"
    private const val withDelayParam = "\$withDelay"

    override val id: String
        get() = "\$GQLID{38cff3b96108798e977786cfb790aa81}"

    override val query: String = """
        query seamlessProfileOnlineStatuses($idsParam: [ID!]!, $withDelayParam: Boolean) {
          profiles(id: $idsParam) {
            id: _id
            onlineStatus(withDelay: $withDelayParam) {
              text
              status
            }
          }
        }
        """

    init {
        listOf("OwnerA1", "OwnerB2")
    }
}
