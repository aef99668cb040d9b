/*
 * Parcelable listing items expose a view type, and the enum maps each item kind to its integer
 * view type.
 */
package ru.quarevio.client.modules.listing.data

import android.os.Parcelable

interface ListingItem: Parcelable {

    enum class Type(val viewType: Int) {
        PROFILE(74),
        CLOSED_PROFILE(45),
        LOADER(422),
        HEADER(75),
        SKELETON(42),
        VIEWED(77);

        companion object {

            /**
             * Throws NoSuchElementException when no constant has the given view type.
             */
            fun findByViewType(viewType: Int): Type = values().first { it.viewType == viewType }
        }
    }

    val viewType: Int
}
