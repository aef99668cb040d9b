/*
 * Holds the GraphQL text and parameter types for a sage2 suggestion search that also runs
 * sageSubmitValidation on the same term. The query string is built once at initialisation from
 * dollar-prefixed names. Parameters carries values under the same four names the query declares.
 */
package ru.quarevio.shared.queries.client

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object Sage2WarpQuery : WarpQuery<Sage2WarpQuery.Parameters> {

    @Serializable
    data class Parameters(
        val query: String,
        val size: Int,
        val mode: String,
        val conditions: List<Condition> = emptyList()
    ) : QueryParams

    /**
     * score is a Float. project and profile default to null, so a Condition can be built with only
     * score, kind and city.
     */
    @Serializable
    data class Condition(
        val score: Float,
        val kind: List<String>,
        val city: List<String>,
        val project: List<String>? = null,
        val profile: List<String>? = null
    )

    override val id: String = "\$GQLID{48f7ddbc43696951bf33d5a188f88509}"

    override val query: String = run {
        listOf(
            "\$query",
            "\$size",
            "\$mode",
            "\$conditions"
        ).run {
            // The local query shadows the query property inside this block, so $query in the raw
            // string reads the local, whose text is $query. trimIndent then strips the common
            // leading indent.
            val (
                query,
                size,
                mode,
                conditions
            ) = this

            """
            query sageSuggest($query: String!, $size: Int!, $mode: SageMode!, $conditions: [SageCondition!]!) {
                sage2(query: $query, mode: $mode, size: $size, conditions: $conditions) {
                    hits {
                        text
                        highlighted
                        entities {
                            id
                            kind
                            project
                        }
                    }
                }
                validate: sageSubmitValidation(term: $query) {
                    success
                    errors
                }
            }
            """.trimIndent()
        }
            .apply {
                // Sample conditions list; the result is not used
                listOf(
                    Condition(
                        score = 1f,
                        kind = listOf("service"),
                        city = listOf("msk")
                    )
                )
            }
    }
}
