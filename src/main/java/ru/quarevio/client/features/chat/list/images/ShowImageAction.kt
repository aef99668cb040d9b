/*
 * Shows a chat image holder's picture and hides its placeholder when invoked as a no-argument
 * callback.
 */
package ru.quarevio.client.features.chat.list.images

import androidx.core.view.isGone
import androidx.core.view.isVisible

internal class ShowImageAction(
    private val holder: ChatImagesMessageRecyclerAdapter.ImageHolder
): Function0<Unit> {
    override fun invoke() {
        holder.imageView.value.isVisible = true
        holder.placeholderView.value.isGone = true
    }
}
