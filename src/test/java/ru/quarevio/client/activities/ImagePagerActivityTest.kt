/*
 * Opens the image pager through its intent extras with three captioned items, starting on the
 * second one. It checks that the title follows the current page and that the caller's default
 * title shows for the item whose caption is the text "null". Moving between pages is done by
 * setting currentItem and draining the main looper before the title is read. The close button must
 * finish the activity.
 */
package ru.quarevio.client.activities

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.ImageItem

/** The gallery pages through its pictures under their captions, the caller's title standing in for a missing one. */
@RunWith(RobolectricTestRunner::class)
class ImagePagerActivityTest {
    /**
     * The same inline PNG data URI serves as the picture for every item, so only the captions tell
     * the pages apart.
     */
    private val png = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"

    /**
     * The list is copied into an ArrayList so it matches the Serializable overload of putExtra,
     * which a value typed as List does not.
     */
    private fun open(items: List<ImageItem>, position: Int): ImagePagerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity::class.java)
            .putExtra("EX_IMAGE_LIST", ArrayList(items))
            .putExtra("EX_IMAGE_POSITION", position)
            .putExtra("EX_DEFAULT_TITLE", "Order photos")
        return Robolectric.buildActivity(ImagePagerActivity::class.java, intent).setup().get()
    }

    @Test
    fun pagingShowsEachPicturesCaptionAndTheDefaultWhereItHasNone() {
        // The third caption is the four-letter string "null", not a null value, and the test
        // expects the default title there.
        val activity = open(listOf(ImageItem(png, "Kitchen"), ImageItem(png, "Bath"), ImageItem(png, "null")), 1)
        assertEquals(1, activity.viewPager.currentItem)
        assertEquals("Bath", activity.titleView.text.toString())

        activity.viewPager.currentItem = 2
        // Draining the looper lets any posted page-change work update the title before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Order photos", activity.titleView.text.toString())

        activity.viewPager.currentItem = 0
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Kitchen", activity.titleView.text.toString())

        activity.closeButton.performClick()
        assertTrue(activity.isFinishing)
    }
}
