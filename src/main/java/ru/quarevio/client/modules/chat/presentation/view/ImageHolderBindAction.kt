/*
 * Function object that, when invoked, shows the given image holder's image view and hides its
 * placeholder.
 */
package ru.quarevio.client.modules.chat.presentation.view

import ru.quarevio.ChatImagesMessageRecyclerAdapter
import ru.quarevio.setVisible

internal class ImageHolderBindAction(
    private val holder: ChatImagesMessageRecyclerAdapter.ImageHolder,
) : () -> Unit {

    override fun invoke() {
        holder.imageView.value.setVisible(true)
        holder.placeholderView.value.setVisible(false)
    }
}
