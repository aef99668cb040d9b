/*
 * Defines the Parcelable contract for paywall list rows: each row reports an int view type, and
 * ItemType lists the known codes 1, 2 and 3.
 */
package ru.quarevio.client.modules.paywall.data

import android.os.Parcelable

interface PaywallItem : Parcelable {

    fun getViewType(): Int

    enum class ItemType(val viewType: Int) {
        PRESET(1),
        ESCAPE(2),
        PRESET_V2(3);

        companion object
    }
}
