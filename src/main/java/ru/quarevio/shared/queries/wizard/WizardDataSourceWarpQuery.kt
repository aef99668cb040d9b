/*
 * Holds the GraphQL wizardDatasource query text, its fixed id and the serializable variables class
 * for it. The query fetches variants for a named data source and selects their fields through a
 * variants fragment placed after the operation.
 */
package ru.quarevio.shared.queries.wizard

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object WizardDataSourceWarpQuery : WarpQuery<WizardDataSourceWarpQuery.Params> {

    /**
     * Field names serialize as the query's variable names, and getCityId is written under the key
     * geoCityId so that it fills the $geoCityId variable.
     */
    @Serializable
    data class Params(
        val query: String,
        val name: String,
        val sessionId: String,
        val answers: List<String>,
        @SerialName("geoCityId")
        val getCityId: String,
    ) : QueryParams

    override val query: String = run {
        // Raw strings do not process backslash escapes, so each variable name is built as an
        // ordinary string and then interpolated; destructuring a List stops at five components.
        val (query, name, sessionId, answers, getCityId) = listOf(
            "\$query",
            "\$name",
            "\$sessionId",
            "\$answers",
            "\$geoCityId",
        )

        """
            query wizardDatasource($query: String, $name: String!, $sessionId: String!, $answers: [Answer], $getCityId: String) {
              wizardDatasource(query: $query, name: $name, sessionId: $sessionId, answers: $answers, geoCityId: $getCityId) {
                ... variants
              }
            }
            
        fragment variants on Variant {
          id
          label
          format
          comments {
            text
            view {
              format
              style
              position
              color
              size
              glued
              bolded
              tooltip
            }
          }
          icon(format: base64Png) {
            icon
            format
          }
          view {
            isFreeEntry
            placeholder
            bolded
            disableOtherVariants
            freeEntryType
          }
        }
        
            """
    }

    /**
     * The template ${"$"} yields a literal dollar sign, so the id text starts with $GQLID.
     */
    override val id: String = "${"$"}GQLID{2d17fcc5dc66139c153e154f833246c1}"
}
