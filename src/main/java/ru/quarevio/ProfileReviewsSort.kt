package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One way of sorting a specialist's reviews: its id, the title shown, and the field and order sent
 * to the server (the reviews query's sort arguments). The default is the server's own order.
 */
@Parcelize
data class ProfileReviewsSort(
    val id: String = "",
    val title: String? = null,
    val field: String? = null,
    val order: String? = null,
) : Parcelable {
    /** How analytics names the sort: its field and order, or its id when it has neither. */
    fun analyticsValue(): String = listOfNotNull(field, order).joinToString("_").ifEmpty { id }
}
