package ru.quarevio

import android.view.View
import ru.quarevio.client.activities.ImageActivity

/** A tap on an image shows or hides the image screen's title and close button. */
class ImageTapListener(private val activity: ImageActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val visibility = if (activity.closeButton.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        activity.closeButton.visibility = visibility
        activity.titleView.visibility = visibility
    }
}
