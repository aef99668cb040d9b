package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import ru.quarevio.android.wizard.impl.objects.Extra

/**
 * A suggestion of the new wizard's suggest and tagged suggest screens: its value (the id sent back
 * as the answer) and label, with what a data source or a map adds to it.
 */
@Parcelize
data class SuggestItem(
    val suggestValue: String?,
    val suggestLabel: String?,
    val description: String? = null,
    val location: AnswerLocation? = null,
    val icons: List<TagVariant>? = null,
    /** The map place to locate when the item is chosen. */
    val pointId: String? = null,
    val variantComment: String? = null,
    val variants: List<SuggestItem>? = null,
    val rating: Float? = null,
    val valueName: String? = null,
    val extra: Extra = Extra(),
) : Parcelable {

    /** Whether the screen shows it as chosen. */
    @IgnoredOnParcel
    var isSelected: Boolean = false

    var selected: Boolean
        get() = isSelected
        @JvmName("select") set(value) {
            isSelected = value
        }

    val id: String get() = suggestValue.orEmpty()
    val name: String get() = suggestLabel.orEmpty()
    val text: String get() = name
    val details: String? get() = description

    /** The picture of its first icon, as a tag chip shows it. */
    val imageUrl: String? get() = icons?.firstOrNull()?.icon
    val params: Extra get() = extra

    /** Chosen items are kept in this order, one an item. */
    val sortKey: String get() = id
}
