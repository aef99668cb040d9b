/*
 * Shows a pager of zoomable images built from a mutable list of items, loading each picture
 * asynchronously while a progress bar is visible. Each page view is tagged with its item, so
 * getItemPosition can map the view back to the item by identity. When a load fails, the item is
 * removed from the caller's list in place, and notifyDataSetChanged makes the pager ask
 * getItemPosition again. That call returns POSITION_NONE for the removed page, so the pager
 * destroys it.
 */
package ru.quarevio.client.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import ru.quarevio.ImageItem
import ru.quarevio.client.R
import ru.quarevio.client.core.imageloading.ImageLoader

import uk.co.senab.photoview.PhotoView

internal class ImagePagerAdapter(
    private val inflater: LayoutInflater,
    private val items: ArrayList<ImageItem>
) : PagerAdapter() {

    override fun getPageTitle(position: Int): CharSequence? {
        // Positions at or past the end give null rather than throwing, because failed loads can
        // shrink the list.
        return if (position >= items.size)
            null
        else
            items[position].title
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = inflater.inflate(R.layout.item_pager_image, container, false)
        val progressBar = itemView.findViewById<MaterialProgressBar>(R.id.progress)
        val pvImage = itemView.findViewById<PhotoView>(R.id.pv_image)

        val item = items[position]
        val url = item.url
        // The item is kept as the tag so getItemPosition can find this page again by reference
        // after the list changes.
        itemView.tag = item

        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        ImageLoader.load(
            view = pvImage,
            url = url,
            onLoadSuccess = {
                progressBar.visibility = View.GONE
            },
            onLoadFail = {
                val index = items.indexOfFirst { it === item }
                if (index >= 0) {
                    // The item is found by identity, not by the captured position, because earlier
                    // removals shift indices; if item 0 failed first, an item created at position
                    // 2 now sits at 1.
                    items.removeAt(index)
                }
                notifyDataSetChanged()
            }
        )

        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getItemPosition(obj: Any): Int {
        val tag = (obj as View).tag
        val index = items.indexOfFirst { it === tag }
        // POSITION_NONE makes the pager drop the view of a removed item; any other value keeps the
        // page at its new index.
        return if (index < 0) PagerAdapter.POSITION_NONE else index
    }

    override fun getCount() = items.size

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The object returned by instantiateItem is the page view itself, so identity of the two
        // is the match.
        return view == obj
    }
}
