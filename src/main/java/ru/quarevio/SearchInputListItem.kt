package ru.quarevio

import ru.quarevio.android.wizardold.taggedsuggest.module.data.TaggedSearchViewType

/**
 * The search input that ends the tagged suggest header: its hint, and one-shot requests to clear
 * the typed text and to take the focus.
 */
class SearchInputListItem(var hint: String?, var shouldClearText: Boolean = false) : TaggedSearchListItem {
    var isEditable = true
    var shouldRequestFocus = false
    var hasStartPadding = true

    override fun getType() = TaggedSearchViewType.SEARCH_INPUT
}
