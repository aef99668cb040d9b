package ru.quarevio

import ru.quarevio.shared.albums.data.AlbumPhoto

/** An album's header, its owner's part and its photos, with previews of the given size. */
interface AlbumRepository {
    suspend fun fetchPhotos(albumId: Long, imageSize: Int): List<AlbumPhoto>
    suspend fun fetchAlbum(profileId: String, albumId: Long, imageSize: Int): Pair<Pair<AlbumDetails, AlbumMeta>, List<AlbumPhoto>>
}
