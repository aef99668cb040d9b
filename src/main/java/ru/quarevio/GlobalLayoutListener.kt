package ru.quarevio

import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import ru.quarevio.client.R

/** Once the gallery's grid has its width, loads the gallery once with previews the size of one of its three cells. */
class GlobalLayoutListener(
    private val binding: ProfileGalleryFragmentBinding,
    private val fragment: Fragment,
    private val viewOutput: ProfileGalleryViewOutput,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val width = binding.content.width
        if (width > 0) {
            binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val spacing = fragment.resources.getDimensionPixelSize(R.dimen.profile_gallery_album_photos_space)
            viewOutput.loadData((width - 2 * spacing) / 3)
        }
    }
}
