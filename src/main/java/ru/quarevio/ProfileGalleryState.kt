package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.lists.gallery.items.GalleryItem

/** What the gallery screen renders. */
object ProfileGalleryState {
    /** The albums row, the photos and the loader or retry row under them. */
    @Parcelize
    data class Content(val items: List<GalleryItem> = emptyList()) : ScreenPayload
}
