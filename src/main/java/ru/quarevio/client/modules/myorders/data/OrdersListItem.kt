/*
 * Gives each orders-list item a kind whose ordinal doubles as its adapter view type; fromOrdinal
 * maps an ordinal back and throws for one outside the enum.
 */
package ru.quarevio.client.modules.myorders.data

interface OrdersListItem {

    val type: Type

    val viewType: Int
        get() = type.ordinal

    enum class Type {

        ORDER,
        YEAR,
        MY_ORDERS_SKELETON;

        companion object {

            fun fromOrdinal(ordinal: Int) = values().first { it.ordinal == ordinal }
        }
    }
}
