/*
 * Reads and writes albums, album requests and galleries kept per profile id, and album photos kept
 * per album id alone. Every call suspends, so each one must run inside a coroutine.
 */
package ru.quarevio

import ru.quarevio.shared.albums.data.AlbumPhoto

/** Albums, photos and galleries kept on the device, by profile and album. */
interface LocalAlbumsSource {
    suspend fun findAlbum(profileId: String, albumId: Long): Album?
    suspend fun saveAlbum(profileId: String, album: Album)
    suspend fun saveAlbums(profileId: String, albums: List<Album>)
    suspend fun findPhotos(albumId: Long): List<AlbumPhoto>?
    suspend fun savePhotos(albumId: Long, photos: List<AlbumPhoto>)
    suspend fun findAlbumRequest(profileId: String): AlbumRequest?
    suspend fun saveAlbumRequest(profileId: String, imageBundle: AlbumRequest)
    suspend fun findGallery(profileId: String): Gallery?
    suspend fun saveGallery(profileId: String, gallery: Gallery)
}
