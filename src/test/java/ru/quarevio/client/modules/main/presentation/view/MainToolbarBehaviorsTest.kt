/*
 * Builds a CoordinatorLayout by hand with a hamburger view, a ConstraintLayout toolbar and an
 * AppBarLayout. The toolbar holds three children with the ids the behaviors use. The tests call
 * the behaviors' callbacks directly, with no layout pass. The first test moves the app bar's y to
 * 30% and then to 100% of its collapse range and reads the alpha, margins and heights that
 * MainSearchBehavior set. The second gives MainToolbarLayoutBehavior a drag callback that refuses
 * and checks that no nested scroll starts. JUnit makes a new instance for each test method, so
 * every test gets fresh views.
 */
package ru.quarevio.client.modules.main.presentation.view

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.client.R

/** The main screen's toolbar: the search line follows the app bar's collapse, and the app bar's drag can be refused. */
@RunWith(RobolectricTestRunner::class)
class MainToolbarBehaviorsTest {
    /**
     * The views are built under the app's theme, so the Material AppBarLayout finds the attributes
     * it reads.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    /**
     * An empty attribute set for the behaviors' (Context, AttributeSet) constructors.
     */
    private val attrs = Robolectric.buildAttributeSet().build()
    private val parent = CoordinatorLayout(context)
    /**
     * The hamburger's id is the one the search behavior measures the collapsed margin from.
     */
    private val hamburger = View(context).apply { id = R.id.main_toolbar_hamburger_root }
    private val toolbar = ConstraintLayout(context)
    private val hint = FrameLayout(context).apply { id = R.id.main_toolbar_search_text_field_validation }
    private val field = FrameLayout(context).apply { id = R.id.main_toolbar_search_text_field }
    private val title = View(context).apply { id = R.id.main_toolbar_search_title }
    private val appBar = AppBarLayout(context)

    init {
        // A 40 by 40 hamburger; with the layout below, its width is 40, which the collapsed margin
        // check adds to.
        parent.addView(hamburger, CoordinatorLayout.LayoutParams(40, 40))
        parent.addView(toolbar, CoordinatorLayout.LayoutParams(100, 100))
        // Each child starts at 10 by 10, so any height read later was set by the behavior.
        listOf(hint, field, title).forEach { toolbar.addView(it, ConstraintLayout.LayoutParams(10, 10)) }
        parent.addView(appBar)
        // Gives the hamburger real bounds, since nothing here runs a layout pass.
        hamburger.layout(0, 0, 40, 40)
    }

    /**
     * Reads a dimension resource in whole pixels.
     */
    private fun px(id: Int) = context.resources.getDimensionPixelSize(id)

    @Test
    fun theSearchLineShrinksBesideTheHamburgerOnceTheTitleHasFadedAsTheAppBarCollapses() {
        val behavior = MainSearchBehavior(context, attrs)
        val max = px(R.dimen.main_collapse_toolbar_max_height)
        val min = px(R.dimen.main_collapse_toolbar_min_height)

        // Collapses 30% of the range between the maximum and minimum heights; with a range of 100
        // px, y would be -30. At this point the title is half faded, and the margin and field
        // height are still the expanded ones.
        appBar.y = -0.3f * (max - min)
        behavior.onDependentViewChanged(parent, toolbar, appBar)
        assertEquals(0.5f, title.alpha, 0.01f)
        assertEquals(px(R.dimen.main_collapse_toolbar_expanded_horizontal_margin), (toolbar.layoutParams as MarginLayoutParams).marginStart)
        assertEquals(px(R.dimen.main_collapse_toolbar_search_height), field.layoutParams.height)

        // The full range, so the toolbar is fully collapsed.
        appBar.y = -(max - min).toFloat()
        behavior.onDependentViewChanged(parent, toolbar, appBar)
        assertEquals(min, toolbar.layoutParams.height)
        assertEquals(0f, title.alpha, 0.001f)
        assertEquals(px(R.dimen.main_collapse_toolbar_search_bottom_margin_end), (hint.layoutParams as MarginLayoutParams).bottomMargin)
        // When collapsed, the toolbar starts after the hamburger's 40 px plus the collapsed
        // margin.
        assertEquals(40 + px(R.dimen.main_collapse_toolbar_collapsed_search_with_hamburger_horizontal_margin),
            (toolbar.layoutParams as MarginLayoutParams).marginStart)
        assertEquals(behavior.collapsedSearchWidth, field.layoutParams.height)
    }

    @Test
    fun theAppBarRefusesANestedScrollWhileItsDragCallbackSaysNo() {
        val behavior = MainToolbarLayoutBehavior(context, attrs)
        val refusing = object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout) = false
        }
        // A weak reference; the local val keeps the callback reachable for the test's duration.
        behavior.dragCallbackRef = WeakReference(refusing)
        // false means the app bar takes no part in the vertical touch scroll.
        assertFalse(behavior.onStartNestedScroll(parent, appBar, toolbar, toolbar, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH))
    }
}
