/*
 * Drives the specialist's profile end to end inside AppActivity, with AppBackendTest supplying the
 * backend. Tests act on real views, such as profile adapter rows, dialogs and the activities
 * Robolectric records as started. openFromListing adds specialist p9 if it is missing, saves city
 * "1", opens the app with a specialists' listing for the given ids and taps one row. It returns
 * once the profile adapter holds a HEADER row. tap, filterRow and several tests measure and lay
 * out lists at fixed pixel sizes so that view holders exist for the positions they click. Tests
 * that add an album profile for p1 remove it in finally, so later tests start without it.
 */
package ru.quarevio.client.modules.profile

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.quarevio.City
import ru.quarevio.ImageItem
import ru.quarevio.ListingArgs
import ru.quarevio.OrderIdentifiers
import ru.quarevio.ProfileAdapter
import ru.quarevio.SortTypesDialog
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.activities.ImagePagerActivity
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.lists.profile.items.ProfileRowItem
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.client.modules.activities.ReviewFiltersActivity
import ru.quarevio.client.modules.listing.names
import ru.quarevio.client.modules.listing.presentation.view.ListingFragment
import ru.quarevio.client.modules.listing.rows
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import server.AlbumProfile
import server.OrderRecord
import server.SpecialistRecord

/** A specialist's profile as the app opens it: from the specialists' listing in AppActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest : AppBackendTest() {

    /** Lists [ids] as a search that finds several specialists does, then taps the one at [index]. */
    private fun openFromListing(ids: List<String>, index: Int): AppActivity {
        // This list is the backend's live specialist data, so adding to it changes what the
        // listing and profile requests return.
        val specialists = backend.state.data.profiles.specialists
        // p9 is added only when absent, so repeated calls never duplicate it. It carries 25
        // reviews and two services, which the review paging and filter tests rely on.
        if (specialists.none { it.id == "p9" }) specialists += SpecialistRecord("p9", "Пётр Орлов", "1", setOf("remont", "repetitor"), 4.6, 25)
        // The city is saved before the activity opens, so the first screen already reads it.
        PreferencesCityStorage(AppActivityDriver.app).saveCity(City("1", "Москва"))
        val activity = AppActivityDriver.open()
        activity.goToProfiles(ids)
        // waitFor retries until the block returns non-null, so this ends only when the listing
        // shows as many names as ids were asked for.
        waitFor { names(activity).takeIf { it.size == ids.size } }
        // Tapping the first child of the row at index opens that specialist. With ids p9, p1,
        // index 0 opens p9 and index 1 opens p1.
        rows(activity)[index].getChildAt(0).performClick()
        waitFor { profileRows(activity, ProfileItemType.HEADER).firstOrNull() }
        return activity
    }

    private fun list(activity: AppActivity) = activity.findViewById<RecyclerView>(R.id.rv_profile)

    /**
     * Reads the adapter's currentList rather than the laid-out views, so rows scrolled out of
     * sight still count.
     */
    private fun profileRows(activity: AppActivity, type: ProfileItemType) =
        (list(activity).adapter as ProfileAdapter).currentList.filterIsInstance<ProfileRowItem>().filter { it.rowType == type }

    /** Scrolls the row of [type] into sight and taps it. */
    private fun tap(activity: AppActivity, type: ProfileItemType) {
        val list = list(activity)
        // The index is taken from currentList, so it matches the position passed to
        // scrollToPosition and to findViewHolderForAdapterPosition.
        val index = (list.adapter as ProfileAdapter).currentList.indexOfFirst { it.getType() == type }
        list.scrollToPosition(index)
        // An exact 1000×2000 measure, then layout, makes the list bind a view holder at the
        // scrolled-to position, which the next line needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        // The !! fails the test at this point if no holder was bound for the row.
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // Runs the main-looper work the click queued, so the tap's effects are visible to the
        // caller.
        idle()
    }

    /** The pictures that the full-screen pager was started with (ImagePagerActivityTest pages through them). */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private fun pictures(intent: Intent) = (intent.getSerializableExtra("EX_IMAGE_LIST") as List<ImageItem>).map { it.url }

    @Test
    fun aListedSpecialistsProfileOpensWithItsReviewsAndTheNextPageAtTheEnd() {
        val activity = openFromListing(listOf("p9", "p1"), 0)
        // The first page holds 20 of p9's 25 reviews.
        waitFor { profileRows(activity, ProfileItemType.REVIEW).takeIf { it.size == 20 } }

        assertEquals("Пётр Орлов\n★ 4.6 · 25 reviews", profileRows(activity, ProfileItemType.HEADER).single().text)
        // The first review row belongs to review 25 with rating 5, so the default order starts
        // from the highest-numbered review.
        assertTrue(profileRows(activity, ProfileItemType.REVIEW).first().text.startsWith("Клиент 25 · 5"))

        val list = list(activity)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        // Laying out at a fixed size and then scrolling far past the end reaches the last row,
        // which brings in the remaining five reviews.
        list.scrollBy(0, 1_000_000)
        waitFor { profileRows(activity, ProfileItemType.REVIEW).takeIf { it.size == 25 } }
        // Twenty-five distinct keys show the second page was appended without repeating any review
        // from the first.
        assertEquals(25, profileRows(activity, ProfileItemType.REVIEW).map { it.key }.toSet().size)
    }

    @Test
    fun aSortChosenInTheDialogReordersTheReviews() {
        val activity = openFromListing(listOf("p9", "p1"), 0)
        waitFor { profileRows(activity, ProfileItemType.REVIEWS_SORT_TYPE).firstOrNull() }

        tap(activity, ProfileItemType.REVIEWS_SORT_TYPE)
        // The sort choices are shown by a DialogFragment tagged "SortTypesTag", whose dialog is an
        // AlertDialog.
        val dialog = waitFor { activity.supportFragmentManager.findFragmentByTag("SortTypesTag") as? SortTypesDialog }.dialog as AlertDialog
        val options = dialog.listView
        assertEquals("Сначала отрицательные", options.adapter.getItem(2).toString())
        // performItemClick needs a view for the position, so one is made from the adapter for
        // position 2, the option checked above.
        options.performItemClick(options.adapter.getView(2, null, options), 2, 2)
        // The reordering is asynchronous. The wait ends when the first review row is review 3 with
        // rating 3.
        waitFor { profileRows(activity, ProfileItemType.REVIEW).firstOrNull()?.takeIf { it.text.startsWith("Клиент 3 · 3") } }

        assertEquals("Сначала отрицательные", profileRows(activity, ProfileItemType.REVIEWS_SORT_TYPE).single().text)
    }

    @Test
    fun aServiceChosenOnTheReviewFiltersScreenLeavesItsReviewsOnly() {
        val activity = openFromListing(listOf("p9", "p1"), 0)
        waitFor { profileRows(activity, ProfileItemType.REVIEWS_FILTERS).firstOrNull() }

        tap(activity, ProfileItemType.REVIEWS_FILTERS)
        // The filters screen is started for a result. Robolectric keeps the request, and the
        // screen is then built from its intent.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ReviewFiltersActivity::class.java.name, request.intent.component?.className)
        val filters = Robolectric.buildActivity(ReviewFiltersActivity::class.java, request.intent).setup().get()
        val chosen = filterRow(filters, "Ремонт квартир")
        // The row for the chosen service counts 12 reviews, matching the 12 rows expected after
        // the filter is applied.
        assertEquals("12", chosen.findViewById<TextView>(R.id.review_filter_count).text.toString())
        chosen.performClick()
        // Choosing a row sets the result and finishes the filters screen.
        assertTrue(filters.isFinishing)
        // The filters screen's result code and intent are fed back to AppActivity under the
        // original request intent, as the system would deliver them.
        shadowOf(activity).receiveResult(request.intent, shadowOf(filters).resultCode, shadowOf(filters).resultIntent)
        // Only the 12 reviews of the chosen service remain.
        waitFor { profileRows(activity, ProfileItemType.REVIEW).takeIf { it.size == 12 } }

        assertEquals("Ремонт квартир (12)", profileRows(activity, ProfileItemType.REVIEWS_FILTERS).single().text)
        // Opened again, the filters screen marks the chosen service.
        tap(activity, ProfileItemType.REVIEWS_FILTERS)
        // The second tap starts a new request, and the rebuilt filters screen must mark the chosen
        // service as selected.
        val again = Robolectric.buildActivity(ReviewFiltersActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        assertTrue(filterRow(again, "Ремонт квартир").isSelected)
    }

    /** The row of the filters screen [filters] titled [title]. */
    private fun filterRow(filters: ReviewFiltersActivity, title: String): View {
        // measure(0, 0) uses unspecified sizes, and layout then gives the rows views that can be
        // searched by title.
        val choices = filters.findViewById<RecyclerView>(R.id.review_filters_list).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        // single() fails the test unless exactly one row carries the title.
        return (0 until choices.childCount).map { choices.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.review_filter_title).text == title }
    }

    @Test
    fun allPricesOpenAndAReportedReviewReachesTheServer() {
        // Index 1 opens p1, which has 12 reviews and starts with 3 price rows.
        val activity = openFromListing(listOf("p9", "p1"), 1)
        waitFor { profileRows(activity, ProfileItemType.REVIEW).takeIf { it.size == 12 } }
        assertEquals(3, profileRows(activity, ProfileItemType.PRICE).size)

        // tap() clicks the first SHOW_MORE row in the list, here the prices one, which grows the
        // prices to four.
        tap(activity, ProfileItemType.SHOW_MORE)
        waitFor { profileRows(activity, ProfileItemType.PRICE).takeIf { it.size == 4 } }

        // The first review's key is noted before the tap opens that review's menu, so the report
        // can be matched on the backend.
        val review = profileRows(activity, ProfileItemType.REVIEW).first().key!!
        tap(activity, ProfileItemType.REVIEW)
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        // The first menu item reports the review. The wait below ends once the key is in the
        // backend's reported set.
        menu.listView.performItemClick(menu.listView.adapter.getView(0, null, menu.listView), 0, 0)
        waitFor { review.takeIf { it in backend.state.data.profiles.reviews.reported } }
    }

    @Test
    fun inAnOrdersListingTheProfilesActionJoinsTheSpecialistToTheOrdersChat() {
        // Order 702 belongs to account 9, and the app is signed in as that account before it
        // opens.
        backend.state.data.orders.orders[702] = OrderRecord(702, "9")
        AppActivityDriver.signIn(backend, "9")
        PreferencesCityStorage(AppActivityDriver.app).saveCity(City("1", "Москва"))
        val activity = AppActivityDriver.open()
        // The order's listing tab, as the order screen makes it.
        activity.navigateTo(ListingFragment.TAG) { ListingFragment.create(ListingArgs.ListingParams(OrderIdentifiers(orderId = "702"), "1")) }
        val shown = waitFor { names(activity).takeIf { "Иван" in it } }
        // The specialist is tapped by the position of its name in the listing, not by a fixed
        // index.
        rows(activity)[shown.indexOf("Иван")].getChildAt(0).performClick()

        // The actions container can be present before it is shown, so the wait requires isShown.
        val actions = waitFor { activity.findViewById<View>(R.id.container_actions)?.takeIf { it.isShown } }
        actions.findViewById<View>(R.id.profile_actions_btn_primary).performClick()
        // The primary action makes the backend create a chat for order 702. singleOrNull keeps
        // waiting while there is none, and also if there are several.
        val chat = waitFor { backend.state.chats.chats.values.singleOrNull { it.orderId == 702L } }
        assertEquals("Иван Петров", chat.specialistName)
    }

    @Test
    fun anAlbumOpensFromTheProfileAndItsPhotoOpensFullScreen() {
        val gallery = AlbumProfile("p1").also { backend.state.albums.profiles[it.id] = it }
        // The album holds three photos, which the album screen below must list.
        val album = backend.state.albums.album(gallery, "Кухня", photos = 3)
        try {
            val activity = openFromListing(listOf("p9", "p1"), 1)
            tap(activity, ProfileItemType.ALBUMS)
            // ifEmpty turns a blank title into null, so waitFor keeps polling until the album
            // screen has filled it in.
            assertEquals("Кухня", waitFor { activity.findViewById<TextView>(R.id.album_title)?.text?.toString()?.ifEmpty { null } })

            val photos = activity.findViewById<RecyclerView>(R.id.album_photos)
            waitFor { photos.adapter?.itemCount?.takeIf { it == 3 } }
            photos.measure(0, 0)
            photos.layout(0, 0, 1000, 2000)
            // The second photo, position 1, is tapped. The pager must start at index 1 with all
            // three urls in album order.
            photos.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            val started = waitFor { shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == ImagePagerActivity::class.java.name } }
            assertEquals(1, started.getIntExtra("EX_IMAGE_POSITION", -1))
            // Each url is built from the backend url and the photo's id, with a .png extension.
            assertEquals(album.photos.map { "${backend.url}/photos/${it.id}.png" }, pictures(started))

            // Every photo loads, and the pager keeps its pages after a swipe there and back.
            val pager = Robolectric.buildActivity(ImagePagerActivity::class.java, started).setup().get()
            // The wait requires three pages with no progress view visible on any of them, which is
            // what "every photo loads" means here.
            waitFor { pager.viewPager.takeIf { pages -> pages.childCount == 3 && (0 until 3).none { pages.getChildAt(it).findViewById<View>(R.id.progress).isShown } } }
            pager.viewPager.currentItem = 2
            idle()
            pager.viewPager.currentItem = 1
            idle()
            // After switching to page 2 and back, the adapter still counts three pages and the
            // pager sits on page 1.
            assertEquals(3 to 1, pager.pagerAdapter.count to pager.viewPager.currentItem)
        } finally {
            // Runs even when an assertion fails, so p1's album profile never leaks into the next
            // test.
            backend.state.albums.profiles.remove("p1")
        }
    }

    @Test
    fun allPhotosOpenTheFullGalleryWhoseAlbumAndPhotosOpen() {
        val gallery = AlbumProfile("p1").also { backend.state.albums.profiles[it.id] = it }
        backend.state.albums.album(gallery, "Ванная", photos = 2)
        // Twelve loose photos are added next to the album, more than the profile's portfolio rows
        // show.
        repeat(12) { gallery.files += backend.state.albums.photo("Фото $it") }
        try {
            val activity = openFromListing(listOf("p9", "p1"), 1)
            // The profile shows 10 portfolio rows out of the 12 photos. The rest are reached
            // through SHOW_MORE.
            assertEquals(10, profileRows(activity, ProfileItemType.PORTFOLIO).size)

            tap(activity, ProfileItemType.SHOW_MORE)
            // The gallery holds 13 items: the albums row at position 0, then 12 photos. Tapping
            // position 12 therefore opens photo index 11, as the next assert checks.
            val grid = waitFor { activity.findViewById<RecyclerView>(R.id.profile_gallery_content)?.takeIf { it.adapter?.itemCount == 13 } }
            grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            grid.layout(0, 0, 1000, 4000)
            grid.findViewHolderForAdapterPosition(12)!!.itemView.performClick()
            val started = waitFor { shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == ImagePagerActivity::class.java.name } }
            assertEquals(11, started.getIntExtra("EX_IMAGE_POSITION", -1))
            assertEquals(gallery.files.map { "${backend.url}/photos/${it.id}.png" }, pictures(started))

            // The item at position 0 is itself a RecyclerView of albums, laid out here so that its
            // first album can be clicked.
            val albums = grid.findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView
            albums.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            albums.layout(0, 0, 1000, 400)
            albums.getChildAt(0).performClick()
            assertEquals("Ванная", waitFor { activity.findViewById<TextView>(R.id.album_title)?.text?.toString()?.ifEmpty { null } })
        } finally {
            backend.state.albums.profiles.remove("p1")
        }
    }

    @Test
    fun aBadgeShowsWhatItMeans() {
        val activity = openFromListing(listOf("p9", "p1"), 1)
        // p1's badges appear as rows in this order.
        assertEquals(listOf("Гарантия", "Есть команда"), profileRows(activity, ProfileItemType.BADGES).map { it.text })

        tap(activity, ProfileItemType.BADGES)

        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // Tapping the first badge row opens a dialog that explains that badge.
        assertEquals("Даёт гарантию год на свои работы", dialog.findViewById<TextView>(R.id.dialog_alert_message).text.toString())
    }

    @Test
    fun theClientsUnpublishedReviewOffersItsChange() {
        // The app is signed in as a client account before the profile opens, so the profile's
        // reviews can include that client's own review.
        AppActivityDriver.signIn(backend, backend.state.accounts.account(phone = "79001234567").id)
        val activity = openFromListing(listOf("p9", "p1"), 1)
        // The client's own review is told apart by having labels. Its text ends with the string
        // for changing the review.
        val own = waitFor { profileRows(activity, ProfileItemType.REVIEW).firstOrNull { it.labels.isNotEmpty() } }
        assertTrue(own.text.endsWith(activity.getString(R.string.profile_review_change)))

        tap(activity, ProfileItemType.REVIEW)

        // Tapping it starts an activity whose data is the review's edit URL on the backend.
        assertEquals("${backend.url}/reviews/p1-own/edit", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun backFromAnAlbumTheProfileShowsItsTitleAgain() {
        val gallery = AlbumProfile("p1").also { backend.state.albums.profiles[it.id] = it }
        backend.state.albums.album(gallery, "Кухня", photos = 1)
        try {
            val activity = openFromListing(listOf("p9", "p1"), 1)
            tap(activity, ProfileItemType.ALBUMS)
            waitFor { activity.findViewById<TextView>(R.id.album_title)?.text?.toString()?.ifEmpty { null } }

            // Going back from the album must restore the profile's toolbar title.
            activity.onBackPressedDispatcher.onBackPressed()

            // toolbar_title is looked up inside profile_toolbar, so a title view belonging to
            // another screen cannot match.
            val title = waitFor { activity.findViewById<View>(R.id.profile_toolbar)?.findViewById<TextView>(R.id.toolbar_title)?.text?.toString()?.ifEmpty { null } }
            assertEquals("Иван Петров", title)
        } finally {
            backend.state.albums.profiles.remove("p1")
        }
    }

    @Test
    fun backBeforeAPostedScrollToTheReviewsRunsLeavesTheProfileWithoutACrash() {
        val activity = openFromListing(listOf("p9", "p1"), 1)
        waitFor { profileRows(activity, ProfileItemType.REVIEW).takeIf { it.size == 12 } }
        // scrollToItemType is called on the fragment itself, and back is pressed right after,
        // before the scroll it queues can run.
        val profile = activity.supportFragmentManager.findFragmentByTag(ProfileFragment.TAG) as ProfileFragment
        profile.scrollToItemType(ProfileItemType.REVIEWS_RATING)

        activity.onBackPressedDispatcher.onBackPressed()
        // Executing pending transactions removes the fragment at once. idle() then runs the queued
        // scroll after the fragment's view is gone.
        activity.supportFragmentManager.executePendingTransactions()
        idle()

        // A null view confirms the fragment was torn down, and reaching this line means the late
        // scroll did not crash.
        assertEquals(null, profile.view)
    }

    @Test
    fun anUnknownSpecialistShowsTheRetryRow() {
        PreferencesCityStorage(AppActivityDriver.app).saveCity(City("1", "Москва"))
        val activity = AppActivityDriver.open()
        // p404 is opened directly rather than through the listing. The backend does not know it,
        // so the load fails.
        activity.goToProfile("p404", "Ремонт квартир", "1")
        val error = waitFor { profileRows(activity, ProfileItemType.REVIEWS_LOADING_ERROR).firstOrNull() }
        assertEquals(activity.getString(R.string.profile_load_error), error.text)
        // Only the retry row is shown: there is no header, since no profile data arrived.
        assertTrue(profileRows(activity, ProfileItemType.HEADER).isEmpty())
    }
}
