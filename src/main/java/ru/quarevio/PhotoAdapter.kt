/*
 * Shows its own photos list, one tile each, then an add tile unless addHidden is set. Tiles are
 * built in code at the wizard photo width, and taps go to listener as add or delete events.
 * Editing photos or addHidden does not notify the grid, so the caller must.
 */
package ru.quarevio

import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R

/** The photo-upload slide's grid: each photo with its delete mark, then the add tile unless [addHidden]. */
class PhotoAdapter : RecyclerView.Adapter<PhotoAdapter.Holder>(), PhotoProvider {

    override val photos: MutableList<Photo> = ArrayList()
    var addHidden = false
    var listener: PhotoItemListener? = null

    class Holder(val root: FrameLayout, val image: ImageView, val mark: TextView) : RecyclerView.ViewHolder(root)

    /**
     * Three photos with the add tile give four items; with addHidden they give three.
     */
    override fun getItemCount() = photos.size + if (addHidden) 0 else 1

    /**
     * Type 0 is a photo and 1 the add tile; both use the same holder layout, so onCreateViewHolder
     * ignores the type.
     */
    override fun getItemViewType(position: Int) = if (position < photos.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val size = parent.resources.getDimensionPixelSize(R.dimen.wizard_photo_item_width)
        val image = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val mark = TextView(parent.context).apply { setTextColor(Color.WHITE) }
        val root = FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(size, size)
            setBackgroundColor(0xFF9E9E9E.toInt())
            addView(image, FrameLayout.LayoutParams(size, size))
            addView(mark, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        }
        return Holder(root, image, mark)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // getOrNull gives null past the last photo, and null marks the add tile.
        val photo = photos.getOrNull(position)
        if (photo == null) {
            holder.image.setImageDrawable(null)
            holder.mark.setText(R.string.wold_photo_add)
            // Click listeners are swapped on each bind because a recycled holder may have shown
            // the other kind of tile.
            holder.mark.setOnClickListener(null)
            holder.root.setOnClickListener { listener?.onAddClick() }
        } else {
            // An unreadable address or a failed decode gives null, which clears the image.
            val bitmap = runCatching { holder.root.context.contentResolver.openInputStream(photo.uri)?.use(BitmapFactory::decodeStream) }.getOrNull()
            holder.image.setImageBitmap(bitmap)
            holder.mark.setText(R.string.wold_photo_delete)
            holder.mark.setOnClickListener { listener?.onDeleteClick(photo) }
            holder.root.setOnClickListener(null)
        }
        holder.mark.visibility = View.VISIBLE
    }
}
