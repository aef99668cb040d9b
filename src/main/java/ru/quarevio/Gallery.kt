/*
 * Pairs a list of album details with an AlbumRequest.
 */
package ru.quarevio

import ru.quarevio.shared.albums.data.AlbumPhoto
import ru.quarevio.shared.albums.data.ImageFile
import ru.quarevio.shared.albums.data.PageInfo

class Gallery(val albums: List<AlbumDetails>, val request: AlbumRequest)
