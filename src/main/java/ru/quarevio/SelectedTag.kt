package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.android.wizardold.taggedsuggest.module.data.TaggedSearchViewType

/** A chosen tag as the tagged suggest header shows it: the item's id and its name. */
@Parcelize
data class SelectedTag(val id: String, val name: String) : TaggedSearchListItem, Parcelable {
    override fun getType() = TaggedSearchViewType.TAG
}
