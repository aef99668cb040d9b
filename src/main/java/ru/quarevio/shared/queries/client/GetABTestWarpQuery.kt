/*
 * Describes a GraphQL query that returns chosenId for one experiment, taking the experiment's
 * integer id through Parameters.
 */
package ru.quarevio.shared.queries.client

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

/**
 * Запрос выбранного варианта AB-эксперимента
 */
object GetABTestWarpQuery : WarpQuery<GetABTestWarpQuery.Parameters> {

    /**
     * Kept in a constant with an escaped dollar so the raw string below emits a literal GraphQL
     * variable instead of a Kotlin template.
     */
    private const val EXPERIMENT_ID_DOLLAR = "\$experimentId"

    private val QUERY =
        """
        query experiment($EXPERIMENT_ID_DOLLAR: Int!) {
          experiment(id: $EXPERIMENT_ID_DOLLAR) {
            chosenId
          }
        }
        """

    override val query: String get() = QUERY

    override val id: String get() = "\$GQLID{ec939cf42ff0317e91de07188ca975f2}"


    @Serializable
    data class Parameters(val experimentId: Int) : QueryParams

}
