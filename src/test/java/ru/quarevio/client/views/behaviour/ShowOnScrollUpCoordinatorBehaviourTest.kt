/*
 * Checks the coordinator behaviour that hides a view on a downward scroll and shows it on an
 * upward one. It calls onNestedScroll directly with a CoordinatorLayout that is never laid out. A
 * hidden plain view moves up by its height plus the filters container elevation dimension, while
 * ChatRatingView moves up by its height alone. The second test also checks how the rating view
 * binds a missing and a present review count.
 */
package ru.quarevio.client.views.behaviour

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.client.R
import ru.quarevio.client.modules.chat.presentation.view.ChatRatingView

@RunWith(RobolectricTestRunner::class)
class ShowOnScrollUpCoordinatorBehaviourTest {
    private val context = RuntimeEnvironment.getApplication()
    private val attrs = Robolectric.buildAttributeSet().build()
    private val parent = CoordinatorLayout(context)

    /**
     * dy is the consumed vertical scroll; idling the looper for a second lets posted or animated
     * changes finish before visible and translationY are read.
     */
    private fun scroll(behaviour: ShowOnScrollUpCoordinatorBehaviour, child: View, dy: Int) {
        behaviour.onNestedScroll(parent, child, parent, 0, dy, 0, 0, ViewCompat.TYPE_TOUCH)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    @Test
    fun scrollingDownHidesTheViewWithItsShadowAndScrollingUpShowsItAgain() {
        val behaviour = ShowOnScrollUpCoordinatorBehaviour(context, attrs)
        // Laying the view out at 0,0,100,40 gives it a height of 40.
        val filters = View(context).apply { layout(0, 0, 100, 40) }
        val elevation = context.resources.getDimension(R.dimen.listing_filters_container_elevation)

        scroll(behaviour, filters, 10)
        assertFalse(behaviour.visible)
        // Hidden means a translationY of -(40 + elevation).
        assertEquals(-(40 + elevation), filters.translationY, 0.01f)
        // An overscroll that consumed nothing keeps the view hidden.
        scroll(behaviour, filters, 0)
        assertFalse(behaviour.visible)
        scroll(behaviour, filters, -5)
        assertTrue(behaviour.visible)
        assertEquals(0f, filters.translationY, 0.01f)
    }

    @Test
    fun theChatRatingBarHidesByItsHeightAloneAndTellsWhenASpecialistHasNoReviews() {
        val rating = ChatRatingView(context, attrs).apply { layout(0, 0, 100, 30) }
        // With a null rating and zero reviews, the rating text shows the no-feedback string and
        // the review count is hidden.
        rating.bind(null, 0, null, null)
        assertEquals(context.getString(R.string.chat_has_no_feedback), rating.findViewById<TextView>(R.id.view_chat_rating_rating_value).text)
        assertEquals(View.GONE, rating.findViewById<View>(R.id.view_chat_rating_reviews_value).visibility)
        rating.bind("4.8", 3, null, null)
        assertEquals("3", rating.findViewById<TextView>(R.id.view_chat_rating_reviews_value).text)

        val behaviour = ShowOnScrollUpCoordinatorBehaviour(context, attrs)
        scroll(behaviour, rating, 10)
        // A rating view 30 high moves by exactly -30, with no elevation added.
        assertEquals(-30f, rating.translationY, 0.01f)
    }
}
