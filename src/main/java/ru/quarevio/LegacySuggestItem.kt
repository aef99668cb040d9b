package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import ru.quarevio.android.wizardold.objects.Extra

/** A suggestion of the old wizard's suggest search: its value (the id sent back) and label. */
@Parcelize
data class LegacySuggestItem(val id: String, val title: String, val value: String = id, val placeId: String? = null, val extra: Extra = Extra()) : Parcelable {
    /** Whether the suggest screen shows it as chosen. */
    @IgnoredOnParcel
    var isSelected: Boolean = false

    var selected: Boolean
        get() = isSelected
        @JvmName("select") set(value) {
            isSelected = value
        }

    /** A tag chip's text, and the key of its icon in the IconCache. */
    val text: String get() = title
    val icon: String get() = value

    /** The suggest screen keeps its chosen items in this order, one an item. */
    val sortKey: String get() = value
}
