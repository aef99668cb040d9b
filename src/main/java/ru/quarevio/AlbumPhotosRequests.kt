/*
 * Holds the query for one album's photos.
 */
package ru.quarevio

object AlbumPhotosRequests {
    const val query = """query GetAlbumPhotosCommand(${'$'}albumId: Long!, ${'$'}miniImageHeight: Int!) { $ALBUM_PHOTOS }"""
}
