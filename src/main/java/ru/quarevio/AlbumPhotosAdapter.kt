/*
 * Each item's type picks its view type and layout; binding casts the inflated root to the view it
 * fills and sends taps to whichever screen viewOutput holds. Holders keep no fields, so every bind
 * finds its views again. The diff treats two items of one type as the same item, except photos,
 * which must also share an index.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ru.quarevio.client.R
import ru.quarevio.client.core.imageloading.loadImage
import ru.quarevio.client.lists.gallery.items.GalleryItem

/**
 * The photo grid of the album and gallery screens: photos, and in the gallery the albums row and
 * the loader or retry row under the photos. Taps go to the screen's view output.
 */
class AlbumPhotosAdapter : ListAdapter<GalleryItem, RecyclerView.ViewHolder>(Diff) {

    /**
     * Weak, so the adapter does not keep the screen alive; once it is cleared or unset, taps and
     * the albums-seen call do nothing.
     */
    var viewOutput: WeakReference<out ScreenState>? = null

    override fun getItemViewType(position: Int) = getItem(position).type.viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Maps the view type back to a Type, so it must be one that getItemViewType gave.
        val layout = when (GalleryItem.Type.fromViewType(viewType)) {
            GalleryItem.Type.PHOTO -> R.layout.album_photo_item
            GalleryItem.Type.ALBUMS -> R.layout.profile_gallery_albums_row
            GalleryItem.Type.LOADING -> R.layout.profile_gallery_loading_item
            GalleryItem.Type.ERROR -> R.layout.profile_gallery_error_item
        }
        return object : RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // Loader items match no branch and need no binding.
        when (val item = getItem(position)) {
            is IndexedPhoto -> {
                (view as ImageView).loadImage(item.url)
                view.setOnClickListener {
                    // Sends the photo's index, not the adapter position; any output other than
                    // these two screens ignores the tap.
                    when (val output = viewOutput?.get()) {
                        is AlbumScreen -> output.onPhotoClicked(item.index)
                        is ProfileGalleryViewOutput -> output.onPhotoClicked(item.index)
                    }
                }
            }
            is AlbumsRow -> {
                val albums = view as RecyclerView
                // The row's root is itself the horizontal list; each bind gives it a new layout
                // manager and adapter over the current cards and reports the albums as seen again.
                albums.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
                albums.adapter = CardsAdapter(item.cards) { (viewOutput?.get() as? ProfileGalleryViewOutput)?.onAlbumClicked(it) }
                (viewOutput?.get() as? ProfileGalleryViewOutput)?.onAlbumsSeen()
            }
            is ErrorItem -> view.setOnClickListener { (viewOutput?.get() as? ProfileGalleryViewOutput)?.onLoadMore() }
        }
    }

    private class CardsAdapter(private val cards: List<AlbumCard>, private val onClick: (Int) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = cards.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.profile_gallery_album_card, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val card = cards[position]
            val view: View = holder.itemView
            view.findViewById<ImageView>(R.id.profile_gallery_album_cover).loadImage(card.cover)
            view.findViewById<TextView>(R.id.profile_gallery_album_name).text = card.name
            view.findViewById<TextView>(R.id.profile_gallery_album_count).text = card.photosCount.toString()
            // Passes the card's own index, which can differ from its position in this row.
            view.setOnClickListener { onClick(card.index) }
        }
    }

    private object Diff : DiffUtil.ItemCallback<GalleryItem>() {
        /**
         * Photos are the same item when their indexes match; any other two items are the same when
         * their types match. The cast relies on a matching type meaning newItem is an IndexedPhoto
         * too.
         */
        override fun areItemsTheSame(oldItem: GalleryItem, newItem: GalleryItem) =
            oldItem.type == newItem.type && (oldItem !is IndexedPhoto || oldItem.index == (newItem as IndexedPhoto).index)

        /**
         * Compares with equals, so for AlbumsRow, a data class, any change in its cards rebinds
         * the row.
         */
        override fun areContentsTheSame(oldItem: GalleryItem, newItem: GalleryItem) = oldItem == newItem
    }
}
