package ru.quarevio

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R
import ru.quarevio.client.lists.gallery.items.GalleryItem

/** In the gallery's three-column grid a photo takes one cell; the albums row, loader and retry take the whole width. */
class GridSpanSizeLookup(private val fragment: Fragment) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val adapter = fragment.view?.findViewById<RecyclerView>(R.id.profile_gallery_content)?.adapter ?: return 1
        return if (adapter.getItemViewType(position) == GalleryItem.Type.PHOTO.viewType) 1 else 3
    }
}
