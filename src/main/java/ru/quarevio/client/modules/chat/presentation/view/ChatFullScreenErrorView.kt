/*
 * Frame view that holds the shared error-state layout as its only child and exposes its binding
 * publicly. showNotLoadedState fills that layout with the chats-not-loaded image, title and
 * waiting message, and hides its action button.
 */
package ru.quarevio.client.modules.chat.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import ru.quarevio.ViewErrorStateBinding
import ru.quarevio.client.R
import ru.quarevio.setVisible

class ChatFullScreenErrorView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    val binding: ViewErrorStateBinding

    init {
        // Passing this as the parent with attach set to false keeps the child's layout params, and
        // inflate returns the child itself, which bind below needs.
        val view = LayoutInflater.from(context).inflate(R.layout.view_error_state, this, false)
        addView(view)

        binding = ViewErrorStateBinding.bind(view)
    }

    fun showNotLoadedState() = with(binding) {
        errorStateImage.setImageResource(R.drawable.ic_chats_not_load)
        errorStateDescriptionTitle.setText(R.string.chat_chats_not_loaded_error)
        errorStateDescriptionText.setText(R.string.chat_chats_waiting_message)
        errorStateButton.setVisible(false)
    }
}
