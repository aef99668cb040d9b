package ru.quarevio

import ru.quarevio.shared.albums.data.AlbumPhoto
import ru.quarevio.shared.albums.data.ImageFile
import ru.quarevio.shared.albums.data.PageInfo

/** A page of a profile's image files; [version] orders bundles of the same profile. */
class AlbumRequest(
    val pageInfo: PageInfo,
    val files: List<ImageFile>,
    val totalCount: Int,
    val version: Long = 0,
)
