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
