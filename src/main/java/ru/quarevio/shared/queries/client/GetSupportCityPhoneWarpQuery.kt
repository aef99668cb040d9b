/*
 * Describes a GraphQL query for one city's call-center phone, in both raw and formatted form.
 */
package ru.quarevio.shared.queries.client

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

/**
 * Телефон колл-центра для города
 */
object GetSupportCityPhoneWarpQuery : WarpQuery<GetSupportCityPhoneWarpQuery.Parameters>{

    private const val GEOCITYID_DOLLAR = "\$geoCityId"

    /**
     * geoCities takes a list, so the single id is wrapped in brackets. The inner block is trimmed
     * on its own before splicing, so only its first line picks up the outer indentation.
     */
    private val QUERY =
        """
        query getCityPhone($GEOCITYID_DOLLAR: ID!) {
            ${"""
        geoCities(id: [$GEOCITYID_DOLLAR]) {
            callcenterPhone {
                phone
                phonePretty
            }
        }
        """.trimIndent()}
        }
        """.trimIndent()

    override val query: String get() = QUERY

    override val id: String get() = "\$GQLID{91c583d63ed039ec12afab75aa433827}"

    @Serializable
    data class Parameters(
        val geoCityId: String,
    ) : QueryParams
}
