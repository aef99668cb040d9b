package ru.quarevio

import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import ru.quarevio.client.R

/** Once the photo grid has its width, asks once for photos with previews the size of one of its three cells. */
class AlbumGlobalLayoutListener(
    private val binding: AlbumFragmentBinding,
    private val fragment: Fragment,
    private val viewOutput: AlbumScreen,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val width = binding.photos.width
        if (width > 0) {
            binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val spacing = fragment.resources.getDimensionPixelSize(R.dimen.album_photos_space)
            viewOutput.setPage((width - 2 * spacing) / 3)
        }
    }
}
