/*
 * A sealed parcelable filter item with view type and optional id. FilterType defines codes 1 and
 * 2.
 */
package ru.quarevio.client.lists.profile.nested.filters.items

import android.os.Parcelable

sealed interface BaseReviewsFilterItem: Parcelable {

    val viewType: Int

    val id: Int?

    enum class FilterType(val viewType: Int) {
        REVIEW(1),
        ADDITIONAL(2);

        companion object
    }

}
