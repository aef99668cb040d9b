/*
 * Declares a parcelable recommendation row with a view type; the enum pairs cross-sell kinds with
 * view-type codes 10 to 12.
 */
package ru.quarevio.client.modules.responses.data.recommendations

import android.os.Parcelable

interface RecommendationItem : Parcelable {
    val viewType: Int

    enum class Type(val viewType: Int) {
        CROSS_SELL_SERVICE(10),
        CROSS_SELL_SEARCH(11),
        CROSS_SELL_TITLE(12);

        companion object
    }
}
