/*
 * Preset list items report a Type. fromViewType maps a code back to its Type and throws for
 * unknown codes.
 */
package ru.quarevio.client.lists.preset.items

interface PresetListItem {

    fun getType(): Type

    /**
     * The default id is the type's code, so all items of one type share it: every BUTTON item gets
     * 3.
     */
    fun getItemId(): Int = getType().viewType

    enum class Type(val viewType: Int) {
        HEADER(1),
        BUTTON(3),
        PRICE(2);
        companion object {
            fun fromViewType(viewType: Int) = values().first { it.viewType == viewType }
        }
    }

}
