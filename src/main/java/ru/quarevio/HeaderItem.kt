package ru.quarevio

import ru.quarevio.android.wizard.impl.taggedsuggest.data.TaggedSearchViewType

/** A row of the tagged suggest screen's header: a chosen item's chip or the search input. */
interface HeaderItem {
    fun type(): TaggedSearchViewType
}
