/*
 * Binds the profile header rating view and the histogram view in a Robolectric activity, then
 * reads back the texts, visibilities and progress values they set.
 */
package ru.quarevio.client.lists.profile.views

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.quarevio.ReviewsHistogram
import ru.quarevio.client.R
import ru.quarevio.client.lists.profile.views.header.ProfileHeaderRatingView
import ru.quarevio.client.lists.profile.views.histogram.ProfileHistogramView

@RunWith(RobolectricTestRunner::class)
class ProfileHeaderViewsTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun headerShowsTheRatingAndReviewCountThenHidesThemWithoutReviews() {
        // Built with an empty attribute set.
        val header = ProfileHeaderRatingView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(header)

        // A rating with 12 reviews shows both labels, and the null badge hides the badge label.
        header.bindRating("4.9", 12, null)
        assertEquals("4.9", text(header, R.id.view_profile_header_rating_label))
        assertEquals("12", text(header, R.id.view_profile_header_rating_reviews_label))
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.view_profile_header_rating_reviews_label).visibility)
        assertEquals(View.GONE, header.findViewById<View>(R.id.view_profile_header_rating_badge_label).visibility)

        // With no rating and zero reviews, the rating label falls back to the no-feedback string
        // and the count label is hidden.
        header.bindRating(null, 0, null)
        assertEquals(activity.getString(R.string.profile_list_has_no_feedback), text(header, R.id.view_profile_header_rating_label))
        assertEquals(View.GONE, header.findViewById<View>(R.id.view_profile_header_rating_reviews_label).visibility)
    }

    @Test
    fun histogramFillsOnlyTheGivenRowsWithRoundedUpShares() {
        val histogram = ProfileHistogramView(activity, null)

        // Key 0 fills the row labelled 5 and key 4 fills the row labelled 1.
        histogram.setHistogram(ReviewsHistogram(mapOf(0 to 3, 4 to 4), total = 7))

        assertEquals("3", text(histogram, R.id.view_profile_histogram_count_5))
        // 3 of 7 is 42.86 percent, rounded up to 43.
        assertEquals(43, histogram.findViewById<ProgressBar>(R.id.view_profile_histogram_progress_5).progress)
        // 4 of 7 is 57.14 percent, rounded up to 58.
        assertEquals(58, histogram.findViewById<ProgressBar>(R.id.view_profile_histogram_progress_1).progress)
        // A row with no entry stays at 0.
        assertEquals(0, histogram.findViewById<ProgressBar>(R.id.view_profile_histogram_progress_3).progress)
    }
}
