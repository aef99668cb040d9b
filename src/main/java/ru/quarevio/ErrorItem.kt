package ru.quarevio

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.lists.gallery.items.GalleryItem

/** The retry row under the gallery's photos when the next page failed. */
@Parcelize
class ErrorItem : GalleryItem {
    @IgnoredOnParcel
    override val type = GalleryItem.Type.ERROR
}
