/*
 * Holds the text of the GraphQL query for a profile's albums.
 */
package ru.quarevio

object GalleryRequests {
    /**
     * The ${'$'} templates emit literal dollar signs, so the GraphQL variables are kept as
     * written, while IMAGE_FILES is interpolated into the profiles selection.
     */
    const val query = """query GetGalleryCommand(${'$'}profileId: String!, ${'$'}first: Int!, ${'$'}miniImageHeight: Int!, ${'$'}after: String) {
  profiles(ids: [${'$'}profileId]) { $IMAGE_FILES albums { edges { node { _id name description filesCount preview { url } services { name } } } } }
}"""
}
