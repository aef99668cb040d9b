/*
 * Checks the review rating view for the rating 5+. The fifth star is hidden and the extra mark is
 * shown. A click adds a tip text view to the window's decor view, and the tip is gone once the
 * main looper's clock moves three seconds on.
 */
package ru.quarevio.client.views

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.client.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReviewRatingViewTest {

    @Test
    fun fivePlusShowsTheExtraMarkAndATapExplainsItForThreeSeconds() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // An empty attribute set from Robolectric builds the view as if it had been inflated with
        // no attributes.
        val view = ReviewRatingView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(view)

        view.setRating("5+")
        assertEquals(View.GONE, view.findViewById<View>(R.id.review_rating_fifth_star).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.review_rating_extra_rating).visibility)

        view.performClick()
        val decor = activity.window.decorView as ViewGroup
        val text = activity.getString(R.string.profile_reviews_max_mark_description)
        // single both finds the tip by its text and checks that only one such view is on the
        // decor.
        val tip = decor.children.filterIsInstance<TextView>().single { it.text.toString() == text }

        // Advancing the looper clock by three seconds runs the delayed removal; a null parent
        // shows the tip was detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(tip.parent)
    }
}
