/*
 * Each page is a fresh full-size ImageView that the ViewPager adds and removes. The image view
 * itself is the page's key object. The two public settings are read only when a page is created.
 */
package ru.quarevio

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import ru.quarevio.client.core.common.ImageLink
import ru.quarevio.client.core.imageloading.ImageLoader

/** The image screen's pages: an image a page, in its best quality, titled with the image's title. */
class ImageActivityPagerAdapter(private val context: Context, private val images: List<ImageLink>) : PagerAdapter() {

    /**
     * Read in instantiateItem, so a change reaches only pages created after it.
     */
    @JvmField
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP

    @JvmField
    var onImageTapListener: View.OnClickListener? = null

    override fun getCount() = images.size

    override fun getPageTitle(position: Int): CharSequence? = images.getOrNull(position)?.title

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context).apply {
            scaleType = this@ImageActivityPagerAdapter.scaleType
            setOnClickListener(onImageTapListener)
        }
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val link = images[position]
        // Prefers the HIGH quality URL and falls back to link.url when there is none. If the load
        // fails, the drawable is set to null, leaving the page empty.
        ImageLoader.load(image, link.getUrlForQuality(ImageLink.ImageQuality.HIGH) ?: link.url, {}, { image.setImageDrawable(null) })
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    /**
     * Matches by equality the very ImageView that instantiateItem returned and destroyItem
     * removes.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj
}
