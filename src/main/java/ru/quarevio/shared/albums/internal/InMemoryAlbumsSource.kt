/*
 * Keeps albums, their photos, album requests and galleries in plain maps behind one coroutine
 * Mutex, so every read and write is serialized. Nothing outlives the process.
 */
package ru.quarevio.shared.albums.internal

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.quarevio.Album
import ru.quarevio.AlbumRequest
import ru.quarevio.Gallery
import ru.quarevio.LocalAlbumsSource
import ru.quarevio.shared.albums.data.AlbumPhoto

/** The local albums source kept in memory for the life of the process. */
class InMemoryAlbumsSource : LocalAlbumsSource {
    private val mutex = Mutex()
    /**
     * Keyed by profile id and album id together, so the same album id can exist under different
     * profiles.
     */
    private val albums = mutableMapOf<Pair<String, Long>, Album>()
    /**
     * Keyed by album id alone, without the profile.
     */
    private val photos = mutableMapOf<Long, List<AlbumPhoto>>()
    private val requests = mutableMapOf<String, AlbumRequest>()
    private val galleries = mutableMapOf<String, Gallery>()

    override suspend fun findAlbum(profileId: String, albumId: Long) = mutex.withLock { albums[profileId to albumId] }

    override suspend fun saveAlbum(profileId: String, album: Album) = mutex.withLock { albums[profileId to album.info.id] = album }

    /**
     * Each saveAlbum takes the lock on its own. Mutex isn't reentrant, so holding the lock around
     * this loop would deadlock.
     */
    override suspend fun saveAlbums(profileId: String, albums: List<Album>) = albums.forEach { saveAlbum(profileId, it) }

    override suspend fun findPhotos(albumId: Long) = mutex.withLock { photos[albumId] }

    /**
     * Replaces the album's whole photo list; findPhotos gives null until a list is saved.
     */
    override suspend fun savePhotos(albumId: Long, photos: List<AlbumPhoto>) = mutex.withLock { this.photos[albumId] = photos }

    override suspend fun findAlbumRequest(profileId: String) = mutex.withLock { requests[profileId] }

    override suspend fun saveAlbumRequest(profileId: String, imageBundle: AlbumRequest) =
        mutex.withLock { requests[profileId] = imageBundle }

    override suspend fun findGallery(profileId: String) = mutex.withLock { galleries[profileId] }

    override suspend fun saveGallery(profileId: String, gallery: Gallery) = mutex.withLock { galleries[profileId] = gallery }
}
