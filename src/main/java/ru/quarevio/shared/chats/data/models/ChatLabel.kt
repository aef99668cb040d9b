/*
 * Serializable label read from a JSON "_id" and name, whose id is mapped onto a fixed set of label
 * types.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ChatLabel(
    @SerialName("_id")
    val labelId: String?,
    val name: String?
) {
    enum class LabelType(val apiValue: String) {
        APPOINTED("p_nazn"),
        ANTICLAIM("a_antiz"),
        REFUSED("r_order_refused"),
        REMOVED("p_snyat"),
        UNKNOWN("")
    }

    /**
     * Recomputed on each read by a linear search over the enum; a null or unmatched id yields
     * UNKNOWN.
     */
    val labelType: LabelType
        get() = LabelType.values().firstOrNull { it.apiValue == labelId } ?: LabelType.UNKNOWN
}
