/*
 * A sealed parcelable portfolio item. Its only Type constant, PHOTO, uses view type 100.
 */
package ru.quarevio.client.lists.profile.nested.portfolio.items

import android.os.Parcelable

sealed interface PortfolioItem : Parcelable {

    val viewType: Int

    enum class Type {
        PHOTO;

        val viewType = 100

        companion object
    }

}
