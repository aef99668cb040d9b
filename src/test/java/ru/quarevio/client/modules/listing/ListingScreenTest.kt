/*
 * Holds the listing screen's Robolectric tests together with internal helpers that
 * ListingRetryTest.kt shares. openListing opens AppActivity on a ListingFragment built from the
 * args. waitFor polls in real time, so network replies on other threads can land. rows forces a
 * measure and layout of the list so that its row views exist for names and the taps to read. Each
 * test seeds the backend's specialists or albums where needed, opens a listing, waits for its rows
 * and checks what a sort, scroll, tap or dialog does.
 */
package ru.quarevio.client.modules.listing

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.quarevio.ImageModuleContext
import ru.quarevio.ListingAdapter
import ru.quarevio.ListingArgs
import ru.quarevio.ListingScrollPosition
import ru.quarevio.OrderIdentifiers
import ru.quarevio.ProfileAdapter
import ru.quarevio.SortDialog
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.activities.ImageActivity
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.listing.presentation.view.ListingFragment
import ru.quarevio.client.modules.listing.presentation.view.adapter.ListingRecyclerView
import server.AlbumProfile
import server.SpecialistRecord

/** Opens the specialists' listing in AppActivity, as the order's listing tab and the create-order screen make it. */
internal fun openListing(args: ListingArgs): AppCompatActivity {
    val host = AppActivityDriver.open()
    host.navigateTo(ListingFragment.TAG) { ListingFragment.create(args) }
    // idle runs the fragment transaction, so ListingFragment is current when the caller looks for
    // its views.
    AppActivityDriver.idle()
    return host
}

/**
 * Each round advances the main looper by 20 ms and also sleeps 20 ms of real time, so replies read
 * on other threads can arrive. After 10 s of wall time it returns without failing, after at most
 * about 500 rounds, and the caller's assertion reports the miss.
 */
internal fun waitFor(condition: () -> Boolean) {
    val until = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** The listing's rows, laid out in a window of the given height. */
internal fun rows(host: AppCompatActivity, height: Int = 20000): List<LinearLayout> {
    val list = host.findViewById<RecyclerView>(R.id.listing_content)
    // A RecyclerView makes views only for rows that fit. Measuring with spec 0 and laying out 1000
    // px wide and height tall therefore decides how many rows exist: the default 20000 fits every
    // row these tests load, while 300 or 1000 leaves most of a long list unbound.
    list.measure(0, 0)
    list.layout(0, 0, 1000, height)
    // Children that are not LinearLayout are dropped.
    return (0 until list.childCount).mapNotNull { list.getChildAt(it) as? LinearLayout }
}

/**
 * Rows without children are skipped; the first child of each row is read as the name's TextView.
 */
internal fun names(host: AppCompatActivity) = rows(host).filter { it.childCount > 0 }.map { (it.getChildAt(0) as TextView).text.toString() }

private fun text(host: AppCompatActivity, id: Int) = host.findViewById<TextView>(id).text.toString()

/** The view in [root] that shows [text]. */
internal fun viewWithText(root: View, text: String): View? = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()

@RunWith(RobolectricTestRunner::class)
class ListingScreenTest : AppBackendTest() {

    private val moscow = ListingArgs.ListingParams(OrderIdentifiers(), "1")

    @Test
    fun theCitysSpecialistsAreListedBestRatedFirstInTheServersSort() {
        val host = openListing(moscow)
        waitFor { names(host).size == 3 }

        assertEquals(listOf("Иван", "Анна", "Олег"), names(host))
        assertEquals("По рейтингу", text(host, R.id.listing_sort_type_tv))
        assertEquals("3 specialists", text(host, R.id.listing_total_count))
    }

    @Test
    fun anotherSortChosenInTheDialogReordersTheListing() {
        val host = openListing(moscow)
        waitFor { names(host).size == 3 }

        host.findViewById<View>(R.id.listing_sort_type_tv).performClick()
        // The sort dialog is a fragment found by its tag; waiting for it lets its AlertDialog be
        // built before it is read.
        waitFor { host.supportFragmentManager.findFragmentByTag("ListingSortTypesTag") != null }
        val dialog = (host.supportFragmentManager.findFragmentByTag("ListingSortTypesTag") as SortDialog).dialog as AlertDialog
        val options = dialog.listView
        assertEquals(listOf("По рейтингу", "По имени"), (0 until options.adapter.count).map { options.adapter.getItem(it).toString() })
        // performItemClick needs a view for the row, so the adapter's view for position 1, the
        // second option, is made and clicked with id 1.
        options.performItemClick(options.adapter.getView(1, null, options), 1, 1)
        waitFor { names(host) == listOf("Анна", "Иван", "Олег") }

        assertEquals(listOf("Анна", "Иван", "Олег"), names(host))
        assertEquals("По имени", text(host, R.id.listing_sort_type_tv))
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        // Adds 22 specialists that share "3" with the listing's params, with ratings 4.00 to 4.21
        // (it / 100.0 added to 4.0). That is more than the first page of 20 asserted next.
        repeat(22) { backend.state.data.profiles.specialists.add(SpecialistRecord("a$it", "Мастер $it", "3", setOf("remont"), 4.0 + it / 100.0)) }
        val host = openListing(ListingArgs.ListingParams(OrderIdentifiers(), "3"))
        val list = host.findViewById<RecyclerView>(R.id.listing_content)
        waitFor { list.adapter?.itemCount == 20 }
        assertEquals(20, list.adapter?.itemCount)

        // Laying out 1000 px tall gives the list a bounded window. A scroll of 100000 px then
        // reaches its end, and the next page, the last 2 rows, loads.
        rows(host, height = 1000)
        list.scrollBy(0, 100_000)
        waitFor { list.adapter?.itemCount == 22 }

        assertEquals(22, list.adapter?.itemCount)
    }

    @Test
    fun aSavedPositionWhoseSpecialistLeftTheListScrollsToTheOneBeforeIt() {
        repeat(22) { backend.state.data.profiles.specialists.add(SpecialistRecord("r$it", "Мастер $it", "4", setOf("remont"), 4.0 + it / 100.0)) }
        val host = openListing(ListingArgs.ListingParams(OrderIdentifiers(), "4"))
        val list = host.findViewById<ListingRecyclerView>(R.id.listing_content)
        waitFor { list.adapter?.itemCount == 20 }
        // A 300 px window holds only the first few rows, so row 10 is off screen before the
        // restore.
        rows(host, height = 300)

        // The restore is given the hashCode of the item at index 10; after the next layout the
        // first visible row must be that index.
        val previous = (list.adapter as ListingAdapter).currentList[10].hashCode()
        list.restoreScrollPosition(ListingScrollPosition(0, 40, previous, null))
        rows(host, height = 300)

        assertEquals(10, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun aViewedSpecialistIsShownInTheOrdersViewedCarouselWithTheOrdersActions() {
        val order = ListingArgs.ListingParams(OrderIdentifiers(orderId = "701"), "1")
        val first = openListing(order)
        waitFor { names(first).size == 3 }
        // Each row's last child is a LinearLayout of actions whose first Button is read. distinct
        // leaves one label when every row shows the same one.
        assertEquals(listOf("Написать"), rows(first).map { (it.getChildAt(it.childCount - 1) as LinearLayout).getChildAt(0) as Button }.map { it.text.toString() }.distinct())

        // The first child of the second row is tapped to open that specialist; idle runs the
        // opening on the main looper.
        rows(first)[1].getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The listing is opened again for the same order. The viewed specialist now comes first as
        // a fourth name, and the viewed count reads 1.
        val again = openListing(order)
        waitFor { names(again).size == 4 }
        assertEquals(listOf("Анна Смирнова", "Иван", "Анна", "Олег"), names(again))
        assertEquals("You viewed: 1", text(again, R.id.listing_viewed_profiles_tv))
    }

    @Test
    fun aPortfolioPhotoOpensTheImageScreenAtThatPhoto() {
        // An album with two photos is given to p1 and removed in finally, so no later test sees
        // it.
        val gallery = AlbumProfile("p1").apply {
            files += backend.state.albums.photo("Кухня")
            files += backend.state.albums.photo("Ванная")
        }
        backend.state.albums.profiles["p1"] = gallery
        try {
            val host = openListing(ListingArgs.ListingParams(OrderIdentifiers(orderId = "702"), "1"))
            waitFor { names(host).size == 3 }
            // The first row's last child holds its photos; index 1 is the second photo, the one
            // opened below.
            val photos = rows(host)[0].let { it.getChildAt(it.childCount - 1) } as LinearLayout
            // The drawable may come after the row, so it is waited for before its 120 px height is
            // compared.
            waitFor { (photos.getChildAt(1) as ImageView).drawable != null }
            assertEquals(120, (photos.getChildAt(1) as ImageView).drawable.intrinsicHeight)

            photos.getChildAt(1).performClick()
            // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below can
            // still take it.
            waitFor { shadowOf(host).peekNextStartedActivity() != null }

            val intent = shadowOf(host).nextStartedActivity
            assertEquals(ImageActivity::class.java.name, intent.component?.className)
            // ImageActivity is built from that intent. It must open at index 1, the second photo,
            // with both photos in its context.
            val images = Robolectric.buildActivity(ImageActivity::class.java, intent).setup().get()
            assertEquals("Ванная", images.titleView.text.toString())
            assertEquals(1, images.viewPager.currentItem)
            assertEquals(2, intent.getParcelableExtra<ImageModuleContext>("ImageActivity.EXTRA_MODULE_CONTEXT")!!.images.size)
        } finally {
            backend.state.albums.profiles.remove("p1")
        }
    }

    @Test
    fun aCardShowsTheRatingAndReviewsWhoseTapOpensTheProfileAtTheReviews() {
        val host = openListing(moscow)
        waitFor { names(host).size == 3 }

        viewWithText(rows(host)[0], "★ 4.9 · 12 reviews")!!.performClick()
        // The profile's first row in sight, once its reviews came and the list scrolled to them.
        fun firstShown() = host.findViewById<RecyclerView>(R.id.rv_profile)?.let { list ->
            (list.adapter as ProfileAdapter).currentList.getOrNull((list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())?.getType()
        }
        waitFor { firstShown() == ProfileItemType.REVIEWS_RATING }

        assertEquals(ProfileItemType.REVIEWS_RATING, firstShown())
    }

    @Test
    fun aCardsBadgeShowsWhatItMeans() {
        val host = openListing(moscow)
        waitFor { names(host).size == 3 }

        // Tapping the badge label opens an AlertDialog whose message explains the badge.
        viewWithText(rows(host)[0], "Гарантия")!!.performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Даёт гарантию год на свои работы", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun aBannedSpecialistIsListedButTheirProfileDoesNotOpen() {
        val specialists = backend.state.data.profiles.specialists
        // A banned specialist sharing "2" with the listing's params joins the one other specialist
        // there, giving two names. With its 5.0 rating it is the first row the test taps.
        specialists.add(SpecialistRecord("b1", "Борис Блок", "2", setOf("remont"), 5.0, banned = true))
        val host = openListing(ListingArgs.ListingParams(OrderIdentifiers(), "2"))
        waitFor { names(host).size == 2 }

        rows(host)[0].getChildAt(0).performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("This specialist is blocked", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The tap shows the blocked dialog and starts no activity.
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
