/*
 * Groups what one album page shows: details, photos and owner info.
 */
package ru.quarevio

import ru.quarevio.shared.albums.data.AlbumPhoto
import ru.quarevio.shared.albums.data.ImageFile
import ru.quarevio.shared.albums.data.PageInfo

class AlbumPage(val info: AlbumDetails, val photos: List<AlbumPhoto>, val meta: AlbumMeta)
