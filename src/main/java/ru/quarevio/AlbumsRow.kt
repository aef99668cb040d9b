package ru.quarevio

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.lists.gallery.items.GalleryItem

/** The gallery's row of the specialist's albums, above the photos. */
@Parcelize
data class AlbumsRow(val cards: List<AlbumCard>) : GalleryItem {
    @IgnoredOnParcel
    override val type = GalleryItem.Type.ALBUMS
}
