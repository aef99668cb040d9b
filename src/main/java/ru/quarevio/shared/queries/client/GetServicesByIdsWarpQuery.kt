/*
 * Describes a GraphQL query that loads services by their ids, returning each service's project id
 * and folder plus a hasWizard flag for one city.
 */
package ru.quarevio.shared.queries.client

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

/**
 * Получение сервисов по их id
 */
object GetServicesByIdsWarpQuery : WarpQuery<GetServicesByIdsWarpQuery.Param> {

    private const val P_SERVICE_IDS_DOLLAR = "\$pServiceIds"
    private const val CITY_ID_DOLLAR = "\$cityId"

    internal val projectId = listOf(22300)

    /**
     * The id list is a required list of non-null IDs. For Param(listOf(5, 7), "1"), the query asks
     * for services 5 and 7 and evaluates hasWizard for each with geoCityId "1".
     */
    private val QUERY =
        """
        query getPServiceById($P_SERVICE_IDS_DOLLAR: [ID!]!, $CITY_ID_DOLLAR: String) {
            services(id: $P_SERVICE_IDS_DOLLAR) {
                _id
                name
                project {
                    _id
                    folder
                }
                hasWizard(geoCityId: $CITY_ID_DOLLAR)
            }
        }
        """

    override val query: String get() = QUERY
    override val id: String get() = "\$GQLID{5924a68840be6904beb27a62ced3ef8e}"

    @Serializable
    data class Param(val pServiceIds: List<Int>, val cityId: String) : QueryParams
}
