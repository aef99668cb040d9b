package ru.quarevio.client.modules.reviewfilters

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.BaseFragment2
import ru.quarevio.ReviewFilter
import ru.quarevio.ReviewFiltersCallbacks
import ru.quarevio.ReviewFiltersFragment
import ru.quarevio.ReviewFiltersState
import ru.quarevio.client.R

class FiltersHostActivity : AppCompatActivity(), ReviewFiltersCallbacks {
    val selected = mutableListOf<Int?>()
    override fun onFilterSelected(replyId: Int?) {
        selected += replyId
    }
    override fun onCloseRequested() = Unit
}

@RunWith(RobolectricTestRunner::class)
class ReviewFiltersFragmentTest {

    @Test
    fun showsFiltersWithTheChosenOneMarkedAndATapChoosesAnother() {
        val host = Robolectric.buildActivity(FiltersHostActivity::class.java).setup().get()
        val state = ReviewFiltersState(listOf(ReviewFilter(null, "All", 12), ReviewFilter(5, "Five stars", 7)), null)
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ReviewFiltersFragment().also { it.arguments = BaseFragment2.createArguments(state) })
            .commitNow()
        val list = host.findViewById<RecyclerView>(R.id.review_filters_list)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        shadowOf(Looper.getMainLooper()).idle()

        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals("Five stars", rows[1].findViewById<TextView>(R.id.review_filter_title).text.toString())
        assertEquals("7", rows[1].findViewById<TextView>(R.id.review_filter_count).text.toString())
        assertTrue(rows[0].isSelected)

        rows[1].performClick()
        list.layout(0, 0, 1000, 2000)
        assertEquals(listOf<Int?>(5), host.selected)
        assertTrue(list.getChildAt(1).isSelected)
        assertFalse(list.getChildAt(0).isSelected)
    }
}
