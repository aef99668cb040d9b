/*
 * Pairs each order-details item kind with a distinct integer view type and maps such a number back
 * to its kind.
 */
package ru.quarevio.client.features.orderdetails.list.core.items

enum class OrderDetailsItemType(private val viewType: Int) {

    TITLE(89),
    FILLING(90),
    DESCRIPTION(91),
    DETAIL(92),
    DETAILS_GROUP(93),
    NUMBER(94),
    ACTION(95),
    ACCOUNT(96),
    PHOTO(97);

    fun getViewType(): Int = viewType

    companion object {

        fun fromViewType(viewType: Int): OrderDetailsItemType {
            // Unmatched numbers such as 88 throw rather than yielding null.
            return values().find { it.getViewType() == viewType } ?: throw IllegalArgumentException(
                "Unknown viewType $viewType for OrderDetailsItemType"
            )
        }

    }

}
