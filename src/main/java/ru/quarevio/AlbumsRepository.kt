/*
 * Its reads take the preview's short side size; the two save calls store albums and a preloaded
 * bundle of image files under a profile.
 */
package ru.quarevio

import ru.quarevio.shared.albums.data.AlbumPhoto

/** A profile's albums, photos and gallery, kept locally once loaded. */
interface AlbumsRepository {
    suspend fun getAlbum(profileId: String, albumId: Long, imagePreviewShortSideSize: Int): AlbumResponse
    suspend fun getPhotos(albumId: Long, imagePreviewShortSideSize: Int): List<AlbumPhoto>
    suspend fun saveAlbums(profileId: String, albums: List<Album>)
    suspend fun getImageFiles(profileId: String, imagePreviewShortSideSize: Int): AlbumRequest
    suspend fun getGallery(profileId: String, imagePreviewShortSideSize: Int): Gallery
    suspend fun savePreloadedPhotos(profileId: String, imageBundle: AlbumRequest)
}
