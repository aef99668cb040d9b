package ru.quarevio

import ru.quarevio.shared.albums.data.AlbumPhoto
import ru.quarevio.shared.albums.data.ImageFile
import ru.quarevio.shared.albums.data.PageInfo

/** What an album page shows of its owner. */
class AlbumMeta(
    val onlineStatusText: String,
    val reviewsCount: Int,
    val hasAvatar: Boolean,
    val badges: List<String>,
)
