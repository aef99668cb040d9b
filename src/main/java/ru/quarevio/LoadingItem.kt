package ru.quarevio

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.lists.gallery.items.GalleryItem

/** The loader under the gallery's photos while the next page loads. */
@Parcelize
class LoadingItem : GalleryItem {
    @IgnoredOnParcel
    override val type = GalleryItem.Type.LOADING
}
