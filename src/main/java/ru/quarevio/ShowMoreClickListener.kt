package ru.quarevio

import android.view.View

/** "Show more" shows the album's description whole and takes the grid back to photo [position]. */
class ShowMoreClickListener(
    private val binding: AlbumFragmentBinding,
    private val position: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        binding.description.maxLines = Int.MAX_VALUE
        binding.showMoreButton.visibility = View.GONE
        binding.photos.scrollToPosition(position)
    }
}
