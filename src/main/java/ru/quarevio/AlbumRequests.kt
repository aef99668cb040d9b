/*
 * Holds the query that loads an album's photos with its owner's profile data in one request.
 */
package ru.quarevio

object AlbumRequests {
    const val query = """query GetAlbumCommand(${'$'}profileId: String!, ${'$'}albumId: Long!, ${'$'}miniImageHeight: Int!) {
  $ALBUM_PHOTOS
  profiles(ids: [${'$'}profileId]) { _id avatar badges { type } onlineStatus { text } reviews { totalCount }
    albumById(albumId: ${'$'}albumId) { _id name description filesCount preview { url } services { name } } }
}"""
}
