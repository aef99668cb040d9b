/*
 * Parcelable gallery list items, each reporting a Type whose viewType code maps back through
 * fromViewType; unknown codes throw.
 */
package ru.quarevio.client.lists.gallery.items

import android.os.Parcelable

interface GalleryItem : Parcelable {

    val type: Type

    enum class Type(val viewType: Int) {
        LOADING(12),
        ERROR(13),
        ALBUMS(11),
        PHOTO(22);
        companion object {
            fun fromViewType(viewType: Int) = values().first { it.viewType == viewType }
        }
    }

}
