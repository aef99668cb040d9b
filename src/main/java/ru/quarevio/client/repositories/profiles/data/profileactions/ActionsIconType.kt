/*
 * Links each action status to its API string and an optional icon drawable; NONE has neither, and
 * OFFERED has a string but no icon.
 */
package ru.quarevio.client.repositories.profiles.data.profileactions

import androidx.annotation.DrawableRes
import ru.quarevio.client.R

enum class ActionsIconType(private val apiValue: String?, @DrawableRes val icon: Int?) {
  SENT("plane", R.drawable.ic_action_status_plane),
  OFFERED("palm", null),
  AGREED("handshake", R.drawable.ic_action_status_handshake),
  INSTANT("instant", R.drawable.ic_action_status_instant),
  NONE(null, null);

  companion object {
    /**
     * Gives callers the private apiValue; for NONE this is null.
     */
    fun getApiValue(status: ActionsIconType)= status.apiValue
  }
}
