/*
 * Pairs a loaded album with its photos.
 */
package ru.quarevio

import ru.quarevio.shared.albums.data.AlbumPhoto
import ru.quarevio.shared.albums.data.ImageFile
import ru.quarevio.shared.albums.data.PageInfo

class AlbumResponse(val album: Album, val photos: List<AlbumPhoto>)
