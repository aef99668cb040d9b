/*
 * Describes a GraphQL query that resolves a hash string to a deeplink, with Param carrying the
 * required hash variable.
 */
package ru.quarevio.shared.queries.client

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

/**
 * Для получения диплинка из хеша
 */
object GetDeeplinkWarpQuery : WarpQuery<GetDeeplinkWarpQuery.Param> {

    private const val HASH_DOLLAR = "\$hash"

    private val QUERY =
        """
        query getDeeplink($HASH_DOLLAR: String!) {
            getDeeplink(hash: $HASH_DOLLAR) {
                deeplink
            }
        }
        """

    override val query: String get() = QUERY

    override val id: String get() = "\$GQLID{47c30af0d44a3aae5952500dc2f81cdd}"


    /**
     * The property name matches the $hash variable declared in the query, so keep the two in step
     * when renaming.
     */
    @Serializable
    data class Param(val hash: String) : QueryParams

}
