/*
 * Paywall list items are parcelable and report a numeric view type taken from their ItemType,
 * which maps each kind to a fixed integer.
 */
package ru.quarevio.client.features.paywall.list.items

import android.os.Parcelable

interface PaywallItem : Parcelable {
    val viewType: Int
        get() = itemType.viewType()
    val itemType: ItemType

    enum class ItemType(private val viewType: Int) {
        PRESET(1),
        ESCAPE(2),
        PRESET_V2(3),
        HEADER_V3(4),
        PRESET_V3(5),
        ESCAPE_V3(6),
        ;

        fun viewType(): Int {
            return viewType
        }

        companion object {
            fun fromViewType(viewType: Int): ItemType {
                // An unknown number, such as 7, yields ESCAPE rather than failing.
                return values().find { it.viewType() == viewType } ?: ESCAPE
            }
        }
    }
}
