/*
 * Describes a GraphQL query that interprets a universal link. Given a url and a city id, it
 * returns the id and name of each service in the matching filter set, along with the search
 * filter's project id. Param supplies both variables.
 */
package ru.quarevio.shared.queries.client

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

/**
 * Используется для того чтобы получить сервис и id проекта по url и id города из универсальной ссылки
 */
object GetFilterSetFromUniversalWarpQuery : WarpQuery<GetFilterSetFromUniversalWarpQuery.Param> {

    private const val URL_DOLLAR = "\$url"
    private const val GEO_CITY_ID_DOLLAR = "\$geoCityId"

    /**
     * Both $url and $geoCityId are declared as optional String variables, and each is passed
     * straight to filterSet.
     */
    private val QUERY =
        """
        query mobileAppUrlInterpreter($URL_DOLLAR: String, $GEO_CITY_ID_DOLLAR: String) {
            filterSet(url: $URL_DOLLAR, geoCityId: $GEO_CITY_ID_DOLLAR) {
                models {
                    pservice {
                        _id
                        name
                    }
                }
                searchFilter {
                    projectId
                }
            }
        }
        """

    override val query: String get() = QUERY
    override val id: String get() = "\$GQLID{c87781efb1a999b3214f196ef0cbc050}"

    @Serializable
    data class Param(val url: String, val geoCityId: String) : QueryParams
}
