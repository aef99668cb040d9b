/*
 * Pairs an album's details with the paging state of its list, if any.
 */
package ru.quarevio

import ru.quarevio.shared.albums.data.AlbumPhoto
import ru.quarevio.shared.albums.data.ImageFile
import ru.quarevio.shared.albums.data.PageInfo

class Album(val info: AlbumDetails, val pageInfo: PageInfo?)
