/*
 * Parcelable city-list entry whose type, suggest or not-found, carries an integer view type.
 */
package ru.quarevio.client.modules.cities.data

import android.os.Parcelable

interface CityListItem: Parcelable {

    val itemType: CityItemType

    enum class CityItemType(val viewType: Int) {
        SUGGEST(0), NOT_FOUND(1)
    }
}
