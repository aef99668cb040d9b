/*
 * Declares the server calls for galleries, albums, album photos and pages of image files, each
 * taking the preview height to ask for.
 */
package ru.quarevio

import ru.quarevio.shared.albums.data.AlbumPhoto

interface AlbumsRemoteDataSource {
    suspend fun loadGallery(profileId: String, miniImageHeight: Int, albumsPageSize: Int): Gallery
    suspend fun loadAlbum(profileId: String, albumId: Long, miniImageHeight: Int): AlbumPage
    suspend fun loadImageFiles(profileId: String, miniImageHeight: Int, from: Int, to: String?): AlbumRequest
    suspend fun loadAlbumPhotos(albumId: Long, miniImageHeight: Int): List<AlbumPhoto>
}

typealias RemoteAlbumsSource = AlbumsRemoteDataSource
