/*
 * Defines a GraphQL query for a paged profile listing as a WarpQuery singleton with typed Params.
 * The query text is built once, when the object initializes, and splices in the shared profile
 * field and action selections from ProfileFields. Of its declared variables, only geoCityId and
 * miniImageHeight are non-null, and Params supplies those two plus pageType.
 */
package ru.quarevio.shared.queries.client.profile

import kotlinx.serialization.Serializable
import ru.quarevio.ProfileFields
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

@Suppress("MaxLineLength", "StringLiteralDuplication")
object ListingProfilesWarpQuery : WarpQuery<ListingProfilesWarpQuery.Params> {
    /**
     * By default each property serializes under its own name, and these names match the query's
     * variable names.
     */
    @Serializable
    data class Params(
        val pageType: String,
        val geoCityId: String,
        val miniImageHeight: Int,
    ) : QueryParams

    override val id: String = "\$GQLID{9ae86623cafbf56594b9abc036e92d72}"
    /**
     * Raw strings have no backslash escapes, so ${'$'} yields a literal dollar sign. trimIndent
     * runs after the ProfileFields text is spliced in, so that text's indentation also counts
     * toward the margin it strips.
     */
    override val query: String = """
            query listingProfiles(
                ${'$'}pageType: String
                ${'$'}orderId: Int
                ${'$'}wizardInput: WizardInput
                ${'$'}wizardSessionId: String
                ${'$'}searchFilter: SearchFilter
                ${'$'}geoCityId: ID!
                ${'$'}isSeamless: Boolean
                ${'$'}miniImageHeight: Int!
                ${'$'}page: Int
                ${'$'}sort: String
            ){
                pxf(
                    wizardInput: ${'$'}wizardInput,
                    wizardSessionId: ${'$'}wizardSessionId,
                    seamlessOrderId: ${'$'}orderId,
                    pxf: {pageType: ${'$'}pageType, geoCityId: ${'$'}geoCityId, searchFilter: ${'$'}searchFilter},
                ) {
                    ...on ListingablePXF {
                        profiles(page: ${'$'}page, sort: ${'$'}sort) {
                            totalCount
                            edges {
                                node {
                                    ${ProfileFields.fields(
        withActions = true,
    )}
                                    ${ProfileFields.actions}
                                }
                            }
                        }
                        availableSorts {
                            label
                            value
                        }    
                    }
                }
            }
                """.trimIndent()
}
