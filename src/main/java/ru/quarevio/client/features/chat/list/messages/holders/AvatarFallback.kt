/*
 * When invoked with an error, puts the default avatar drawable back and drops the avatar's click
 * listener.
 */
package ru.quarevio.client.features.chat.list.messages.holders

import android.widget.ImageView

internal class AvatarFallback(
    private val defaultAvatarRes: Int,
    private val avatarView: ImageView
): Function1<Exception, Unit> {
    override fun invoke(error: Exception) {
        avatarView.setImageResource(defaultAvatarRes)
        avatarView.setOnClickListener(null)
    }
}
