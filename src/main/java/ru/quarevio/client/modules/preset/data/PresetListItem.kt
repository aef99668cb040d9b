/*
 * Describes rows of the preset list by kind; findByViewType throws NoSuchElementException for a
 * view type outside 1–3.
 */
package ru.quarevio.client.modules.preset.data

interface PresetListItem {

    val type: Type
    val viewType: Int

    enum class Type(val viewType: Int) {

        HEADER(1), BUTTON(3), PRICE(2);

        companion object {

            fun findByViewType(viewType: Int): Type {
                return values().first { it.viewType == viewType }
            }
        }
    }
}
