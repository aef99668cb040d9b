/*
 * Maps RecyclerView view-type integers to order detail row kinds, using the consecutive codes 89
 * to 97.
 */
package ru.quarevio.client.modules.orderdetails.view.list.items

enum class OrderDetailsItemType(val viewType: Int) {
    TITLE(89),
    FILLING(90),
    DESCRIPTION(91),
    DETAIL(92),
    DETAILS_GROUP(93),
    NUMBER(94),
    ACTION(95),
    ACCOUNT(96),
    PHOTO(97);

    companion object {

        /**
         * Scans the values linearly and throws IllegalArgumentException for any code without a
         * matching entry, so every adapter view type must come from this enum.
         */
        fun fromViewType(viewType: Int): OrderDetailsItemType {
            return OrderDetailsItemType.values().firstOrNull { it.viewType == viewType }
                ?: throw IllegalArgumentException(
                    "Unknown viewType $viewType for OrderDetailsItemType"
                )
        }
    }
}
