package ru.quarevio

import ru.quarevio.shared.albums.data.AlbumPhoto
import ru.quarevio.shared.albums.data.ImageFile
import ru.quarevio.shared.albums.data.PageInfo

/** A specialist's album as its page and the gallery list it: name, cover, services, size. */
class AlbumDetails(
    val id: Long,
    val name: String,
    val description: String,
    val previewUrl: String?,
    val services: List<String>,
    val filesCount: Int,
)

/** What an album page shows of its owner. */
class AlbumMeta(
    val onlineStatusText: String,
    val reviewsCount: Int,
    val hasAvatar: Boolean,
    val badges: List<String>,
)

class AlbumPage(val info: AlbumDetails, val photos: List<AlbumPhoto>, val meta: AlbumMeta)

class Album(val info: AlbumDetails, val pageInfo: PageInfo?)

class AlbumResponse(val album: Album, val photos: List<AlbumPhoto>)

/** A page of a profile's image files; [version] orders bundles of the same profile. */
class AlbumRequest(
    val pageInfo: PageInfo,
    val files: List<ImageFile>,
    val totalCount: Int,
    val version: Long = 0,
)

class Gallery(val albums: List<AlbumDetails>, val request: AlbumRequest)
