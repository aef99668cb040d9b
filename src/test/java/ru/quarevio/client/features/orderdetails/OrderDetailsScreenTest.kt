/*
 * Exercises the order details screen end to end inside AppActivity, against the backend's order
 * records. It covers the listed rows, the client card, file deletion, publishing and withdrawing,
 * repeating a cancelled order, the cancel and edit wizards, a deep link and a refused publish.
 * open() reaches the details from my orders and openSummary() through home's repeat path; both end
 * in details(), which waits for rows. rows() turns each row into text, so tests assert on strings.
 * Wizard tests build StandaloneWizardActivity from the intent the details started, then hand its
 * result back to the host.
 */
package ru.quarevio.client.features.orderdetails

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.allViews
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.quarevio.client.R
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import ru.quarevio.client.modules.order.view.OrderFragment
import ru.quarevio.client.modules.order.OrderScreenBackendTest
import ru.quarevio.client.modules.order.OrderScreens
import ru.quarevio.client.modules.order.OrderScreens.waitUntil
import ru.quarevio.client.wizard.StandaloneWizardActivity
import server.ORDER_CANCELLED
import server.OrderRecord
import server.WizardSession
import server.wizard

/**
 * The order details screen as the app opens it over the stand-in's orders: from the order screen (AppActivity, my
 * orders, the order's title), a draft's summary as AppActivity opens it for home's repeat button.
 */
@RunWith(RobolectricTestRunner::class)
class OrderDetailsScreenTest : OrderScreenBackendTest() {
    /**
     * An account is created on the backend for each test. Its id owns the orders below, and its
     * name shows in the client card.
     */
    private val client = backend.state.accounts.account(phone = "79005550021", name = "Nina")

    /**
     * firstSummary is cleared so the order opens as plain details rather than as a draft's first
     * summary. Tests that need the summary set it back.
     */
    private fun order(): OrderRecord = OrderScreens.order(backend, client.id).apply { firstSummary = false }

    /**
     * Set by open() or openSummary(), then read by tests for toolbar views, the fragment manager
     * and started activities.
     */
    private lateinit var host: AppActivity

    private fun open(order: OrderRecord): RecyclerView {
        host = OrderScreens.openFromMyOrders(backend, client.id, order.id)
        // A closed order's screen opens its details by itself (a tap on the title could open them twice).
        if (order.status == ORDER_CANCELLED) return details(OrderScreens.waitFor { host.supportFragmentManager.findFragmentByTag("OrderDetailsFragment")?.view })
        // For any other status the test opens the details itself through the order screen.
        return details(OrderScreens.openDetails(host))
    }

    /**
     * Goes through home's repeat entry, goToRepeatedOrder, and finds the details fragment by its
     * tag with no tap.
     */
    private fun openSummary(order: OrderRecord): RecyclerView {
        host = OrderScreens.openApp(backend, client.id)
        host.goToRepeatedOrder(order.id)
        return details(OrderScreens.waitFor { host.supportFragmentManager.findFragmentByTag("OrderDetailsFragment")?.view })
    }

    /**
     * Waits until the list yields at least one row text, so callers never assert on a list that is
     * still loading.
     */
    private fun details(screen: View): RecyclerView {
        val list = screen.findViewById<RecyclerView>(R.id.order_details_root)
        waitUntil { rows(list).isNotEmpty() }
        return list
    }

    /** The list's rows by adapter position (rows still animating out, while frames wait, are no longer the list's). */
    private fun views(list: RecyclerView) = (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { OrderScreens.row(list, it) }

    /**
     * A row with an action button becomes the button text alone. Any other row becomes its visible
     * title and value joined by " | ": a title "Task" with value "Fix the tap" gives "Task | Fix
     * the tap", and a hidden value leaves only the title, as in "Files".
     */
    private fun rows(list: RecyclerView): List<String> = views(list).map { row ->
        row.findViewById<Button>(R.id.order_details_item_action)?.text?.toString()
            ?: listOf(R.id.order_details_item_title, R.id.order_details_item_value)
                .map { row.findViewById<TextView>(it) }.filter { it.isVisible }.joinToString(" | ") { it.text }
    }

    /**
     * single throws unless exactly one action button has that text, so each call also checks that
     * the action appears once.
     */
    private fun action(list: RecyclerView, title: String) = views(list)
        .mapNotNull { it.findViewById<Button>(R.id.order_details_item_action) }
        .single { it.text == title }

    @Test
    fun anOrdersDetailsShowItsAnswersFilesNumberAndCancel() {
        val order = order()
        val list = open(order)

        val rows = rows(list)
        // The row order is task, files, client card at index 2, order number at index 3 and cancel
        // at index 4. Only the id before the separator is checked in the number row.
        assertEquals(listOf("Task | Fix the tap", "Files"), rows.take(2))
        assertTrue(rows[3].startsWith("${order.id} | "))
        assertEquals("Cancel the order", rows[4])
    }

    @Test
    fun theClientsCardShowsTheOrdersClientAndATapSaysWhereToChangeIt() {
        val list = open(order())
        assertTrue(rows(list)[2].startsWith("Nina | Registered in "))

        // Index 2 is the client card. Tapping it opens an alert dialog, which is found as
        // Robolectric's latest dialog once it is showing.
        views(list)[2].performClick()
        val dialog = OrderScreens.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("Not your details?", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
    }

    @Test
    fun theWizardsNewOrderOffersItsCancelInItsDetails() {
        val session = WizardSession("wizard-details").also { it.serviceId = 103 }
        // The session gets serviceId 103 before createOrder. The record is then looked up by the
        // returned id converted to Long.
        val order = backend.state.data.orders.orders.getValue(backend.state.wizard.createOrder(session, backend.state.data.orders, client.id).id.toLong())

        assertEquals("Cancel the order", rows(open(order)).last())
    }

    private fun files(list: RecyclerView): ViewGroup {
        // Row 1 is the files row; the !! fails the test if that row has no view.
        return OrderScreens.row(list, 1)!!.findViewById(R.id.order_details_item_files)
    }

    /**
     * Each child of the files container is a TextView. Files show as their ids, and the last child
     * is the add entry.
     */
    private fun fileNames(list: RecyclerView) = files(list).let { files ->
        (0 until files.childCount).map { (files.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun aLongTapDeletesAnOrdersFileAndTheServerKeepsItNoMore() {
        val order = order().apply { files += 11L; files += 12L }
        val list = open(order)
        assertEquals(listOf("11", "12", "Add a file"), fileNames(list))

        // A long tap deletes the first file. The first wait checks the backend's file set, and the
        // second checks the list after it reloads.
        files(list).getChildAt(0).performLongClick()
        waitUntil { order.files == setOf(12L) }
        waitUntil { fileNames(list) == listOf("12", "Add a file") }
    }

    @Test
    fun theResponsesSwitchWithdrawsThePublishedOrderFromSpecialists() {
        val order = order()
        open(order)
        // The switch is in the host's toolbar, not in the list, so it is found from the activity.
        val switch = host.findViewById<View>(R.id.order_details_toolbar_publish_button)
        assertTrue(switch.isVisible)

        switch.performClick()
        waitUntil { !order.published }
    }

    @Test
    fun theDraftsSummaryPublishesTheOrder() {
        // firstSummary true with published false makes the order a draft, whose summary offers a
        // publish button.
        val order = order().apply { firstSummary = true; published = false }
        openSummary(order)

        host.findViewById<View>(R.id.order_details_publish_button).performClick()
        // Publishing must both publish the order and clear firstSummary on the backend.
        waitUntil { order.published && !order.firstSummary }
    }

    @Test
    fun aCancelledOrderIsRepeatedAsANewOrderWhoseSummaryBackLeavesForTheDetails() {
        val order = order().apply { status = ORDER_CANCELLED }
        val list = open(order)
        // A cancelled order's details offer Repeat instead of Cancel.
        assertFalse("Cancel the order" in rows(list))

        // This lambda is evaluated on each call, so identity checks see whichever fragment is
        // currently registered under the tag.
        val shown = { host.supportFragmentManager.findFragmentByTag("OrderDetailsFragment") }
        val first = shown()
        action(list, "Repeat the order").performClick()
        // The copy is the other order sharing the original's session id. single then requires
        // exactly one such copy.
        waitUntil { backend.state.data.orders.orders.values.any { it.id != order.id && it.sessionId == order.sessionId } }
        val copy = backend.state.data.orders.orders.values.single { it.id != order.id && it.sessionId == order.sessionId }
        assertEquals(client.id, copy.ownerId)
        assertEquals("Fix the tap", copy.description)

        // The new order's summary goes over the details, with its Publish and Cancel; back returns to the details.
        val summary = details(OrderScreens.waitFor { shown()?.takeIf { it !== first }?.view })
        // The wait needs both the copy's id row and the Publish label text before Cancel is
        // checked below.
        waitUntil { rows(summary).any { it.startsWith("${copy.id} | ") } && host.findViewById<TextView>(R.id.order_details_publish_label)?.text?.toString() == "Publish" }
        assertTrue(host.findViewById<View>(R.id.order_details_publish_cancel).isShown)
        @Suppress("DEPRECATION")
        host.onBackPressed()
        // Back must return the very first details instance, checked by identity and not just by
        // tag, and it must still offer Repeat.
        waitUntil { shown() === first && first?.view?.findViewById<RecyclerView>(R.id.order_details_root)?.let { "Repeat the order" in rows(it) } == true }
    }

    @Test
    fun backFromACancelledOrdersDetailsReturnsToTheScreenBeneathTheOrder() {
        open(order().apply { status = ORDER_CANCELLED })
        // The order took my orders' place over home (NavigationObserver); back leaves the order with its details.
        @Suppress("DEPRECATION")
        host.onBackPressed()
        // Back ends on MainFragment once it is resumed. The asserts then check that neither the
        // order screen nor its details remain.
        OrderScreens.waitFor { (host.currentFragment as? MainFragment)?.takeIf { it.isResumed } }
        assertNull(host.supportFragmentManager.findFragmentByTag(OrderFragment.TAG))
        assertNull(host.supportFragmentManager.findFragmentByTag("OrderDetailsFragment"))
    }

    @Test
    fun anOpenOrdersDetailsLinkOpensItsDetails() {
        val order = order()
        // Robolectric's choreographer is paused here, so frame callbacks do not run on their own
        // while the deep link opens the details.
        ShadowChoreographer.setPaused(true)
        AppActivityDriver.signIn(backend, client.id)
        // The intent carries the ORDER_DETAILS page and the order id as a string extra.
        host = AppActivityDriver.open(AppActivity.createIntent(AppActivityDriver.app)
            .putExtra(DeepLinkParam.PAGE.key, DeepLinkPage.ORDER_DETAILS).putExtra(DeepLinkParam.ORDER_ID.key, order.id.toString()))

        val list = details(OrderScreens.waitFor { host.supportFragmentManager.findFragmentByTag("OrderDetailsFragment")?.view })
        // The details count as loaded only once Cancel shows, which an open order offers.
        waitUntil { "Cancel the order" in rows(list) }
    }

    @Test
    fun cancelRunsTheCancelWizardWhichCancelsTheOrderAndTheDetailsReload() {
        val order = order()
        action(open(order), "Cancel the order").performClick()
        // The details start the wizard for a result. Robolectric records that start, so the wizard
        // can be built from the same intent.
        val started = OrderScreens.waitFor { shadowOf(host).nextStartedActivityForResult }
        assertEquals(StandaloneWizardActivity::class.java.name, started.intent.component?.className)

        // The wizard's screen, as the details started it: the client says why and the order is cancelled.
        val wizard = Robolectric.buildActivity(StandaloneWizardActivity::class.java, started.intent).setup()
        OrderScreens.waitFor {
            // Finds the answer row whose text includes "Plans changed", then taps its radio
            // container.
            wizard.get().findViewById<ViewGroup>(R.id.flat_slide_recycler)?.children
                ?.firstOrNull { row -> ArrayList<View>().also { row.findViewsWithText(it, "Plans changed", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        }.findViewById<View>(R.id.item_question_radio_button_variant_container_ll).performClick()
        // Advances the main looper clock by 400 ms, so delayed work after choosing an answer runs
        // before the next button is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals("Cancel the order", wizard.get().findViewById<View>(R.id.fragment_player_next_button).findViewWithTag<TextView>("text_view").text.toString())
        wizard.get().findViewById<View>(R.id.fragment_player_next_button).performClick()
        waitUntil { wizard.get().isFinishing }
        assertEquals(ORDER_CANCELLED, order.status)

        // The wizard's result code and intent are passed back to the host as its activity result,
        // and then the wizard is torn down.
        shadowOf(host).receiveResult(started.intent, shadowOf(wizard.get()).resultCode, shadowOf(wizard.get()).resultIntent)
        wizard.pause().stop().destroy()
        // A lambda, so each wait fetches the fragment's list again after the reload.
        val details = { host.supportFragmentManager.findFragmentByTag("OrderDetailsFragment")!!.requireView().findViewById<RecyclerView>(R.id.order_details_root) }
        waitUntil { "Repeat the order" in rows(details()) }
        assertFalse("Cancel the order" in rows(details()))
    }

    @Test
    fun theTasksEditWizardChangesTheOrdersDescriptionWhichItsDetailsShow() {
        val order = order()
        // The order count is taken before the edit, to show afterward that editing added no order.
        val orders = backend.state.data.orders.orders.size
        // The first row is the task row; tapping it starts the edit wizard for a result.
        views(open(order)).first().performClick()
        val started = OrderScreens.waitFor { shadowOf(host).nextStartedActivityForResult }

        // The edit wizard, as the details started it: its first slide holds the order's task, which the client changes.
        val wizard = Robolectric.buildActivity(StandaloneWizardActivity::class.java, started.intent).setup()
        fun slide() = wizard.get().findViewById<ViewGroup>(R.id.flat_slide_recycler)
        // Advances the looper clock by 400 ms so pending delayed work runs, then taps next.
        fun next() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)).also { wizard.get().findViewById<View>(R.id.fragment_player_next_button).performClick() }
        // The task field is found by its current text among all views in the slide's rows.
        OrderScreens.waitFor { slide()?.children?.flatMap { it.allViews }?.filterIsInstance<EditText>()?.firstOrNull { it.text.toString() == "Fix the tap" } }
            .setText("Fix the tap and the mixer")
        slide().findViewById<View>(R.id.item_question_radio_button_variant_container_ll).performClick()
        next()
        // The second step asks for a phone number, which is filled before the final next.
        OrderScreens.waitFor { wizard.get().findViewById<EditText>(R.id.phone_text) }.setText("+7 900 555-00-21")
        next()
        waitUntil { wizard.get().isFinishing }
        assertEquals("Fix the tap and the mixer", order.description)
        assertEquals("the edit makes no new order", orders, backend.state.data.orders.orders.size)

        shadowOf(host).receiveResult(started.intent, shadowOf(wizard.get()).resultCode, shadowOf(wizard.get()).resultIntent)
        wizard.pause().stop().destroy()
        // The edit's end closes the details; opened again, they show the new task.
        waitUntil { host.supportFragmentManager.findFragmentByTag("OrderDetailsFragment") == null }
        // Opened again through the order screen, the details must show the updated task as their
        // first row.
        assertEquals("Task | Fix the tap and the mixer", rows(details(OrderScreens.openDetails(host))).first())
    }

    @Test
    fun aPublishTheServerRefusesIsShownAndTheDraftStays() {
        // A cancelled order shown as a draft summary; the server refuses to publish it, so the app
        // shows an error toast.
        val order = order().apply { firstSummary = true; published = false; status = ORDER_CANCELLED }
        openSummary(order)

        host.findViewById<View>(R.id.order_details_publish_button).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // Only the toast's prefix is checked, and the order must stay unpublished.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not do it"))
        assertFalse(order.published)
    }
}
