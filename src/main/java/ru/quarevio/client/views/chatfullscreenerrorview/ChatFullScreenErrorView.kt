/*
 * Shows a full-screen chat error state. On construction it inflates the error layout into this
 * FrameLayout and binds its four child views. showErrorState then fills the image, title and text
 * from resources and hides the button. Construction fails with NullPointerException naming the
 * first missing view if any id is absent.
 */
package ru.quarevio.client.views.chatfullscreenerrorview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import ru.quarevio.ViewErrorStateBinding
import ru.quarevio.ViewUtils
import ru.quarevio.client.R
import ru.quarevio.client.core.view.CustomTextView

class ChatFullScreenErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(
    context,
    attrs,
    0
) {
    // Binds the inflated layout by hand and reports the first view that is missing.
    private val binding: ViewErrorStateBinding = run {
        // Inflated with attachToRoot false and then added explicitly, so the root gets its layout
        // params from this FrameLayout.
        val view: View = ViewUtils.layoutInflater(this).inflate(R.layout.view_error_state, this, false)
        addView(view)
        // missingId is advanced before each lookup, so when a lookup returns null it still holds
        // that view's id for the message.
        var missingId = R.id.error_state_button
        val button = ViewBindings.findChildViewById<CustomTextView>(view, R.id.error_state_button)
        if (button != null) {
            missingId = R.id.error_state_description_text
            val descriptionText = ViewBindings.findChildViewById<CustomTextView>(view, R.id.error_state_description_text)
            if (descriptionText != null) {
                missingId = R.id.error_state_description_title
                val descriptionTitle = ViewBindings.findChildViewById<CustomTextView>(view, R.id.error_state_description_title)
                if (descriptionTitle != null) {
                    missingId = R.id.error_state_image
                    val image = ViewBindings.findChildViewById<ImageView>(view, R.id.error_state_image)
                    if (image != null) {
                        // The root is cast to LinearLayout, so any other root type throws
                        // ClassCastException.
                        return@run ViewErrorStateBinding(view as LinearLayout, button, descriptionText, descriptionTitle, image)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    fun showErrorState() {
        binding.image.setImageResource(R.drawable.ic_chats_not_load)
        binding.descriptionTitle.setText(R.string.chat_fullscreen_error_not_loaded_error)
        binding.descriptionText.setText(R.string.chat_fullscreen_error_waiting_message)
        // Setting isVisible to false makes the button GONE, so it takes no space in the layout.
        binding.button.isVisible = false
    }
}
