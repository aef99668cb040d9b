package ru.quarevio

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.lists.gallery.items.GalleryItem

/** A photo cell of a grid: its position among the photos and its preview. */
@Parcelize
data class IndexedPhoto(val index: Int, val url: String) : GalleryItem {
    @IgnoredOnParcel
    override val type = GalleryItem.Type.PHOTO
}
