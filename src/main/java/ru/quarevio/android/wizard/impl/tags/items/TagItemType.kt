/*
 * Row kinds for the tag list, each with a fixed view-type number.
 */
package ru.quarevio.android.wizard.impl.tags.items

enum class TagItemType(val viewType: Int) {
    VARIANT(900),
    ANSWER(901),
    PLACEHOLDER(902)
    ;

    companion object {}
}
