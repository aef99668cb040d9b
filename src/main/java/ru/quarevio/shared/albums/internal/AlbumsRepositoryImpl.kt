/*
 * Serves a profile's albums, photos, paged image files and gallery by reading the local source
 * first and falling back to the remote source, writing each remote result back locally so later
 * calls are served from the cache. Every public method runs its source calls inside withContext on
 * ioContext. getAlbum reuses getPhotos for a cached album, and getGallery stores the request that
 * getImageFiles extends page by page. savePreloadedPhotos replaces the stored request only with
 * one of a higher version.
 */
package ru.quarevio.shared.albums.internal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.quarevio.Album
import ru.quarevio.AlbumRequest
import ru.quarevio.AlbumResponse
import ru.quarevio.AlbumsRepository
import ru.quarevio.Gallery
import ru.quarevio.LocalAlbumsSource
import ru.quarevio.RemoteAlbumsSource
import ru.quarevio.shared.albums.data.AlbumPhoto

class AlbumsRepositoryImpl(
    private val localSource: LocalAlbumsSource,
    private val remoteSource: RemoteAlbumsSource,
) : AlbumsRepository {

    /**
     * Every source call in this class runs on the Default dispatcher held here.
     */
    private val ioContext = Dispatchers.Default

    override suspend fun getAlbum(
        profileId: String,
        albumId: Long,
        imagePreviewShortSideSize: Int,
    ): AlbumResponse = withContext(ioContext) {
        val cachedAlbum = localSource.findAlbum(profileId = profileId, albumId = albumId)
        // A cached album still gets its photos through getPhotos, so they may be loaded remotely
        // and stored if only the album itself was cached.
        return@withContext if (cachedAlbum != null) {
            AlbumResponse(
                album = cachedAlbum,
                photos = getPhotos(
                    albumId = albumId,
                    imagePreviewShortSideSize = imagePreviewShortSideSize,
                ),
            )
        } else {
            val remote = remoteSource.loadAlbum(
                profileId = profileId,
                albumId = albumId,
                miniImageHeight = imagePreviewShortSideSize,
            )
            // The new album gets a null pageInfo, and its photos are stored under the id in the
            // loaded info rather than under the albumId argument.
            val album = Album(info = remote.info, pageInfo = null).also {
                localSource.saveAlbum(profileId, it)
                localSource.savePhotos(it.info.id, remote.photos)
            }
            AlbumResponse(
                album = album,
                photos = remote.photos,
            )
        }
    }

    override suspend fun getPhotos(
        albumId: Long,
        imagePreviewShortSideSize: Int,
    ): List<AlbumPhoto> = withContext(ioContext) {
        // Only a null from findPhotos counts as a miss; an empty cached list is returned without a
        // remote call.
        localSource.findPhotos(albumId = albumId) ?: remoteSource.loadAlbumPhotos(
            albumId = albumId,
            miniImageHeight = imagePreviewShortSideSize,
        ).also {
            localSource.savePhotos(albumId, it)
        }
    }

    override suspend fun saveAlbums(profileId: String, albums: List<Album>) = withContext(ioContext) {
        localSource.saveAlbums(
            profileId = profileId,
            albums = albums,
        )
    }

    override suspend fun getImageFiles(
        profileId: String,
        imagePreviewShortSideSize: Int,
    ): AlbumRequest = withContext(ioContext) {
        val cachedContent = localSource.findAlbumRequest(profileId = profileId)
        // A cached request is returned only when it reports no further page. With no cache, or
        // with hasNextPage true or null, the next page is fetched from endCursor and added to the
        // cached files; a null cursor starts from the beginning.
        return@withContext if (cachedContent?.pageInfo?.hasNextPage == false) {
            cachedContent
        } else {
            // For example, a cached request with 100 files, a cursor and hasNextPage true sends
            // that cursor as to; a returned page of 100 files gives 200 merged files with the new
            // pageInfo and totalCount but the cached version.
            remoteSource.loadImageFiles(
                profileId = profileId,
                miniImageHeight = imagePreviewShortSideSize,
                from = DEFAULT_PAGE_SIZE,
                to = cachedContent?.pageInfo?.endCursor,
            ).let { page ->
                cachedContent?.let { AlbumRequest(page.pageInfo, it.files + page.files, page.totalCount, it.version) } ?: page
            }.also {
                localSource.saveAlbumRequest(profileId, it)
            }.let {
                // The value returned is whatever the local source holds after the save, or the
                // merged value if that read yields null.
                localSource.findAlbumRequest(profileId) ?: it
            }
        }
    }

    override suspend fun getGallery(
        profileId: String,
        imagePreviewShortSideSize: Int,
    ): Gallery = withContext(ioContext) {
        // A cached gallery is returned as is and leaves the stored album request untouched.
        localSource.findGallery(profileId = profileId)
            ?: remoteSource.loadGallery(
                profileId = profileId,
                miniImageHeight = imagePreviewShortSideSize,
                albumsPageSize = DEFAULT_GALLERY_PAGE_SIZE,
            ).also {
                localSource.saveGallery(profileId = profileId, gallery = it)
                // The gallery's files are the first page that getImageFiles goes on from.
                localSource.saveAlbumRequest(profileId, it.request)
            }
    }

    override suspend fun savePreloadedPhotos(
        profileId: String,
        imageBundle: AlbumRequest,
    ) = withContext(ioContext) {
        val cachedContent = localSource.findAlbumRequest(profileId = profileId)
        // An equal version keeps the cached request: cached version 3 ignores a bundle of version
        // 3 but is replaced by version 4.
        if (cachedContent == null || cachedContent.version < imageBundle.version) {
            localSource.saveAlbumRequest(
                profileId = profileId,
                imageBundle = imageBundle,
            )
        }
    }

    private companion object {
        /**
         * Passed as the from argument of every image file page request.
         */
        const val DEFAULT_PAGE_SIZE = 100
        const val DEFAULT_GALLERY_PAGE_SIZE = 100
    }
}
