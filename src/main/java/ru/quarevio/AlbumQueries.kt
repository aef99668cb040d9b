/*
 * Selections spliced into the album queries; each ${'$'} yields a literal dollar for a GraphQL
 * variable the enclosing query must declare.
 */
package ru.quarevio

internal const val IMAGE_FILES = "files(first: ${'$'}first, after: ${'$'}after) { totalCount pageInfo { hasNextPage endCursor } edges { node { title url mini: url(height: ${'$'}miniImageHeight) max: url } } }"

internal const val ALBUM_PHOTOS = "pfilesByAlbumId(albumId: ${'$'}albumId) { edges { node { _id title mini: url(height: ${'$'}miniImageHeight) max: url } } }"
