package ru.quarevio

import ru.quarevio.android.wizard.impl.taggedsuggest.data.TaggedSearchViewType

/** A chosen item's chip in the tagged suggest screen's header. */
data class TagItem(val id: String, val name: String, val description: String?, val imageUrl: String? = null) : HeaderItem {
    val text: String get() = name

    override fun type() = TaggedSearchViewType.TAG
}
