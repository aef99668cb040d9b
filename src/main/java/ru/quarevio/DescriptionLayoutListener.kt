package ru.quarevio

import android.view.View
import android.view.ViewTreeObserver

/** When the album's [text] is laid out, offers "show more" if the description cuts it. */
class DescriptionLayoutListener(
    private val binding: AlbumFragmentBinding,
    private val text: String,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val layout = binding.description.layout ?: return
        binding.description.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val isCut = text.isNotEmpty() && layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0
        binding.showMoreButton.visibility = if (isCut) View.VISIBLE else View.GONE
    }
}
