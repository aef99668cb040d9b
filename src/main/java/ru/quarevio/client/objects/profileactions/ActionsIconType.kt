/*
 * Pairs each icon kind with an API string and a drawable resource; OFFERED has no drawable, and
 * NONE has neither.
 */
package ru.quarevio.client.objects.profileactions

import ru.quarevio.client.R

enum class ActionsIconType(private val apiValue: String?, val icon: Int?) {
    SENT("plane", R.drawable.ic_action_status_plane),
    OFFERED("palm", null),
    AGREED("handshake", R.drawable.ic_action_status_handshake),
    INSTANT("instant", R.drawable.ic_action_status_instant),
    NONE(null, null);

    companion object {
        /**
         * Exposes the private apiValue, which is null for NONE.
         */
        fun apiValueOf(type: ActionsIconType) = type.apiValue
    }
}
