/*
 * Opens the app's main screen against the test backend and checks the home list's rows and where
 * tapping them leads. Rows lead to sage search, create order, a profile from a search suggestion,
 * the contacts permission, a done order's review page or its repeat, and preset details. The
 * file-level helpers flatten the main recycler into TextViews, so rows are found by exact text.
 * tapHomeRow waits for a row with the given text and clicks it. Tests that need a particular home
 * write city, notification, order or preset data to the backend and sign in before open().
 */
package ru.quarevio.client.modules.main

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import ru.quarevio.BaseFragment
import ru.quarevio.City
import ru.quarevio.CreateOrderParams
import ru.quarevio.SageSearchParams
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.icons.MIconsTextField
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.client.features.presetdetails.view.PresetDetailsFragment
import ru.quarevio.client.modules.createorder.view.CreateOrderFragment
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import ru.quarevio.client.modules.order.OrderScreens
import ru.quarevio.client.modules.order.view.OrderFragment
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import ru.quarevio.client.modules.sagesearch.view.SageSearchFragment
import server.NotificationRecord
import server.ORDER_DONE
import server.OrderRecord

/** The home rows shown by the main screen's list, a carousel's cards each as a row. */
internal fun homeRows(activity: AppActivity): List<String> = homeTexts(activity).map { it.text.toString() }

/**
 * Depth-first in child order: a TextView gives itself, a ViewGroup gives its children's texts, and
 * any other view gives nothing.
 */
private fun texts(view: View): List<TextView> = when (view) {
    is TextView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Gives an empty list while the recycler is absent, so the callers' waitFor keeps polling instead
 * of failing.
 */
private fun homeTexts(activity: AppActivity): List<TextView> =
    activity.findViewById<RecyclerView>(R.id.main_recycler)?.let(::texts).orEmpty()

/**
 * waitFor polls until some row's text equals the given text exactly; the first such TextView is
 * clicked.
 */
private fun tapHomeRow(activity: AppActivity, text: String) =
    waitFor { homeTexts(activity).find { it.text.toString() == text } }.performClick()

@RunWith(RobolectricTestRunner::class)
class MainFragmentTest : AppBackendTest() {

    @Test
    fun homeShowsTheChosenCitysBlocksFromTheBackend() {
        // The city is saved in preferences before open(), so home loads city "1"'s blocks.
        PreferencesCityStorage(app).saveCity(City("1", "Moscow"))
        val activity = open()

        val rows = waitFor { homeRows(activity).takeIf { "Ремонт" in it } }
        // Prints the rows as the failure message.
        assertTrue(rows.toString(), "Ремонт" in rows && "Репетиторы" in rows)
    }

    @Test
    fun typingInTheSearchLineOpensSageSearchOverTheListAndASuggestionOpensItsResult() {
        val activity = open()

        // Typing goes into the field's inner edit text.
        activity.findViewById<MIconsTextField>(R.id.main_toolbar_search_text_field).editTextView.setText("ремонт")

        // The !! fails at once if no MainFragment is under its tag.
        val main = activity.supportFragmentManager.findFragmentByTag(MainFragment.TAG)!!
        waitFor { main.childFragmentManager.findFragmentByTag(SageSearchFragment.TAG) }
        val list = activity.findViewById<RecyclerView>(R.id.sage_search_suggest_recycler)
        val profile = waitFor {
            // Measures and lays out the list by hand at 1000 by 3000 pixels on each poll, so its
            // rows exist as children to be searched.
            list.measure(0, 0)
            list.layout(0, 0, 1000, 3000)
            (0 until list.childCount).mapNotNull { list.getChildAt(it) as? TextView }.find { it.text.toString() == "Ремонтная бригада Иванова" }
        }
        profile.performClick()
        // The profile is pushed onto the activity's fragment manager and ends up last there.
        waitFor { activity.supportFragmentManager.fragments.lastOrNull() as? ProfileFragment }
    }

    @Test
    fun aRecentQueryOpensTheSearchWithIt() {
        val activity = open()

        tapHomeRow(activity, "Репетиторы")
        val search = waitFor { activity.currentFragment as? SageSearchFragment }
        // The query reaches the search as SageSearchParams under ARG_PARAMS.
        assertEquals("Репетиторы", search.requireArguments().getParcelable<SageSearchParams>(BaseFragment.ARG_PARAMS)!!.query)
    }

    @Test
    fun eachRecommendedServiceCardOpensTheOrderOfItsService() {
        PreferencesCityStorage(app).saveCity(City("1", "Moscow"))
        val activity = open()

        tapHomeRow(activity, "Репетитор по английскому языку")
        val order = waitFor { activity.currentFragment as? CreateOrderFragment }
        // The service's name reaches the order screen as CreateOrderParams under ARG_PARAMS.
        assertEquals("Репетитор по английскому языку", order.requireArguments().getParcelable<CreateOrderParams>(BaseFragment.ARG_PARAMS)!!.serviceName)
    }

    @Test
    fun theContactsRequestWithTheNotificationsAsksForTheContactsPermission() {
        // A notification of this client's own, so the other tests' home keeps its rows.
        val client = backend.state.accounts.account(phone = "79005550031")
        // The notification belongs to this client's id and is added before sign-in and open(), so
        // this home loads it.
        backend.state.data.mainBlocks.notifications += NotificationRecord("n1", title = "Заказ отменён", clientId = client.id)
        AppActivityDriver.signIn(backend, client.id)
        val activity = open()

        tapHomeRow(activity, app.getString(R.string.main_contacts_request))
        // With no request recorded, the safe calls give null, and the assertion fails.
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList())
    }

    @Test
    fun theContactsRequestCanBeDeclinedAndGoes() {
        val client = backend.state.accounts.account(phone = "79005550032")
        backend.state.data.mainBlocks.notifications += NotificationRecord("n2", title = "Заказ отменён", clientId = client.id)
        AppActivityDriver.signIn(backend, client.id)
        val activity = open()

        tapHomeRow(activity, app.getString(R.string.main_contacts_decline))
        // Polls until the request row is gone from home.
        waitFor { homeRows(activity).takeIf { app.getString(R.string.main_contacts_request) !in it } }
    }

    /** Home of a new client with one order, done some time ago. */
    private fun homeWithADoneOrder(phone: String): Pair<AppActivity, OrderRecord> {
        val client = backend.state.accounts.account(phone = phone)
        // The order is created already done, with firstSummary false.
        val order = backend.state.data.orders.create(client.id).apply { description = "Fix the tap"; status = ORDER_DONE; firstSummary = false }
        AppActivityDriver.signIn(backend, client.id)
        return open() to order
    }

    @Test
    fun aDoneOrderOnHomeOffersItsReviewWhichOpensItsReviewPage() {
        val (activity, order) = homeWithADoneOrder("79005550033")

        tapHomeRow(activity, app.getString(R.string.main_order_review))
        val page = waitFor { activity.findViewById<WebView>(R.id.web_view) }
        // The review URL is built from the backend's url, the order's id and the fromSection value
        // for the main screen.
        assertEquals("${backend.url}/reviews/${order.id}?fromSection=page_main_screen", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun aDoneOrderOnHomeRepeatsAsANewOrderWhoseSummaryPublishesItAndBackReturnsHome() {
        val (activity, order) = homeWithADoneOrder("79005550034")

        tapHomeRow(activity, app.getString(R.string.my_orders_repeat))
        // The repeat is the backend order whose repeatOf is the done order's id; its description
        // is copied over.
        val copy = waitFor { backend.state.data.orders.orders.values.find { it.repeatOf == order.id } }
        assertEquals("Fix the tap", copy.description)
        // Polls until the publish label is shown and carries the publish text.
        waitFor { activity.findViewById<TextView>(R.id.order_details_publish_label)?.takeIf { it.isShown && it.text == app.getString(R.string.order_details_publish_button_label) } }
        assertTrue(activity.findViewById<View>(R.id.order_details_publish_cancel).isShown)

        // The order screen's skeleton asks for frame after frame: from here frames come only as the clock goes on.
        ShadowChoreographer.setPaused(true)
        activity.findViewById<View>(R.id.order_details_publish_button).performClick()
        // Uses OrderScreens.waitFor, since the main clock is paused here. It polls until
        // OrderFragment is current and the copy's firstSummary reads false.
        OrderScreens.waitFor { (activity.currentFragment as? OrderFragment)?.takeIf { !copy.firstSummary } }
        // onBackPressed is deprecated, and the warning is silenced for this call only.
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        OrderScreens.waitFor { activity.currentFragment as? MainFragment }
    }

    @Test
    fun aRecommendedPresetCardOpensThePreset() {
        // Preset 7 is added to the home blocks before open(), so its card is on home.
        backend.state.data.mainBlocks.presets[7L] = "Мытьё окон"
        val activity = open()

        tapHomeRow(activity, "Мытьё окон")
        val preset = waitFor { activity.currentFragment as? PresetDetailsFragment }
        // The preset's screen has loaded once its "Заказать" text is shown.
        waitFor { texts(preset.requireView()).find { it.text.toString() == "Заказать" } }
    }
}
