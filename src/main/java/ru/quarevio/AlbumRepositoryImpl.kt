package ru.quarevio

import ru.quarevio.shared.albums.data.AlbumPhoto

/** Photos come through the albums cache; an album's page with its owner's part comes from the server. */
class AlbumRepositoryImpl(
    private val remote: AlbumsRemoteDataSource,
    private val albums: AlbumsRepository,
) : AlbumRepository {

    override suspend fun fetchPhotos(albumId: Long, imageSize: Int): List<AlbumPhoto> = albums.getPhotos(albumId, imageSize)

    override suspend fun fetchAlbum(profileId: String, albumId: Long, imageSize: Int) =
        remote.loadAlbum(profileId, albumId, imageSize).let { (it.info to it.meta) to it.photos }
}
