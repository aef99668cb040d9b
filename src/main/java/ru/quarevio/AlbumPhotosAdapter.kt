package ru.quarevio

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ru.quarevio.client.R
import ru.quarevio.client.core.imageloading.loadImage

/** The album's photo grid; a tap on a photo goes to the view output by the photo's index. */
class AlbumPhotosAdapter : ListAdapter<IndexedPhoto, AlbumPhotosAdapter.PhotoHolder>(Diff) {

    var viewOutputRef: WeakReference<AlbumScreen>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PhotoHolder(LayoutInflater.from(parent.context).inflate(R.layout.album_photo_item, parent, false) as ImageView)

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        val photo = getItem(position)
        holder.image.loadImage(photo.url)
        holder.image.setOnClickListener { viewOutputRef?.get()?.onPhotoClicked(photo.index) }
    }

    class PhotoHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    private object Diff : DiffUtil.ItemCallback<IndexedPhoto>() {
        override fun areItemsTheSame(oldItem: IndexedPhoto, newItem: IndexedPhoto) = oldItem.index == newItem.index
        override fun areContentsTheSame(oldItem: IndexedPhoto, newItem: IndexedPhoto) = oldItem == newItem
    }
}
