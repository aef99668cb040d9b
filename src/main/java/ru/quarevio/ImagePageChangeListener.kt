/*
 * On each page change, sets titleView's text to the adapter's title for the selected position; a
 * null title leaves it empty.
 */
package ru.quarevio

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import ru.quarevio.client.activities.ImageActivity

/** The image screen's title follows the page shown. */
class ImagePageChangeListener(private val activity: ImageActivity, private val adapter: PagerAdapter) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        activity.titleView.text = adapter.getPageTitle(position)
    }
}
