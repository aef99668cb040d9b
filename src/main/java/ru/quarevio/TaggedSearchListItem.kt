package ru.quarevio

import ru.quarevio.android.wizardold.taggedsuggest.module.data.TaggedSearchViewType

/** A row of the old tagged suggest header: a chosen tag or the search input. */
interface TaggedSearchListItem {
    fun getType(): TaggedSearchViewType
}
