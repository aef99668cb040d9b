/*
 * Defines a Parcelable cross-sell recommendation row whose viewType defaults to its Type's code,
 * one of 10, 11 or 12.
 */
package ru.quarevio.client.features.responses.adapters.crosssell.items

import android.os.Parcelable

interface RecommendationItem : Parcelable {
    val type: Type
    val viewType: Int
        get() = type.viewType

    enum class Type(val viewType: Int) {

        CROSS_SELL_SERVICE(10),
        CROSS_SELL_SEARCH(11),
        CROSS_SELL_TITLE(12);

        companion object
    }
}
