package ru.quarevio.client.modules.reviewfilters

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.ReviewFilter
import ru.quarevio.ReviewFiltersState
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.ReviewFiltersActivity

@RunWith(RobolectricTestRunner::class)
class ReviewFiltersFragmentTest {

    @Test
    fun showsFiltersWithTheChosenOneMarkedAndATapReturnsAnother() {
        val state = ReviewFiltersState(listOf(ReviewFilter(null, "All", 12), ReviewFilter(5, "Five stars", 7)), null)
        // The profile's router starts the filters screen with this intent.
        val intent = Intent(RuntimeEnvironment.getApplication(), ReviewFiltersActivity::class.java)
            .putExtra("ReviewFiltersActivity.EXTRA_MODULE_CONTEXT", state)
        val host = Robolectric.buildActivity(ReviewFiltersActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = host.findViewById<RecyclerView>(R.id.review_filters_list)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        shadowOf(Looper.getMainLooper()).idle()

        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals("Five stars", rows[1].findViewById<TextView>(R.id.review_filter_title).text.toString())
        assertEquals("7", rows[1].findViewById<TextView>(R.id.review_filter_count).text.toString())
        assertTrue(rows[0].isSelected)

        rows[1].performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
        assertEquals(5, shadowOf(host).resultIntent.getIntExtra("key_selected_id", -1))
        assertTrue(host.isFinishing)
    }
}
