/*
 * Suggestion items report an ItemType whose viewType number tells default rows from recent-address
 * rows.
 */
package ru.quarevio.android.wizard.impl.mapsuggest.data

interface MapSuggestItem {

    fun getItemType(): ItemType

    enum class ItemType(val viewType: Int) {
        DEFAULT(1), RECENT_ADDRESS(2);

        companion object
    }
}
