package ru.quarevio.client.features.orderdetails

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ru.quarevio.client.R
import ru.quarevio.client.core.common.WizardType
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.order.OrderScreenBackendTest
import ru.quarevio.client.modules.order.OrderScreens
import ru.quarevio.client.modules.order.OrderScreens.waitUntil
import ru.quarevio.client.features.orderdetails.view.OrderDetailsFragment
import server.ORDER_CANCELLED
import server.OrderRecord

/**
 * The order details screen as the app opens it over the stand-in's orders: from the order screen (AppActivity, my
 * orders, the order's title), a draft's summary as AppActivity opens it for home's repeat button.
 */
@RunWith(RobolectricTestRunner::class)
class OrderDetailsScreenTest : OrderScreenBackendTest() {
    private val client = backend.state.accounts.account(phone = "79005550021", name = "Nina")

    private fun order(): OrderRecord = OrderScreens.order(backend, client.id).apply { firstSummary = false }

    private lateinit var host: AppActivity

    private fun open(order: OrderRecord): RecyclerView {
        host = OrderScreens.openFromMyOrders(backend, client.id, order.id)
        return details(OrderScreens.openDetails(host))
    }

    private fun openSummary(order: OrderRecord): RecyclerView {
        host = OrderScreens.openApp(backend, client.id)
        host.goToRepeatedOrder(order.id)
        return details(OrderScreens.waitFor { host.supportFragmentManager.findFragmentByTag("OrderDetailsFragment")?.view })
    }

    private fun details(screen: View): RecyclerView {
        val list = screen.findViewById<RecyclerView>(R.id.order_details_root)
        waitUntil { rows(list).isNotEmpty() }
        return list
    }

    /** The list's rows by adapter position (rows still animating out, while frames wait, are no longer the list's). */
    private fun views(list: RecyclerView) = (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { OrderScreens.row(list, it) }

    private fun rows(list: RecyclerView): List<String> = views(list).map { row ->
        row.findViewById<Button>(R.id.order_details_item_action)?.text?.toString()
            ?: listOf(R.id.order_details_item_title, R.id.order_details_item_value)
                .map { row.findViewById<TextView>(it) }.filter { it.isVisible }.joinToString(" | ") { it.text }
    }

    private fun action(list: RecyclerView, title: String) = views(list)
        .mapNotNull { it.findViewById<Button>(R.id.order_details_item_action) }
        .single { it.text == title }

    @Test
    fun anOrdersDetailsShowItsAnswersFilesNumberAndCancel() {
        val order = order()
        val list = open(order)

        val rows = rows(list)
        assertEquals(listOf("Task | Fix the tap", "Files"), rows.take(2))
        assertTrue(rows[2].startsWith("${order.id} | "))
        assertEquals("Cancel the order", rows[3])
    }

    private fun files(list: RecyclerView): ViewGroup {
        return OrderScreens.row(list, 1)!!.findViewById(R.id.order_details_item_files)
    }

    private fun fileNames(list: RecyclerView) = files(list).let { files ->
        (0 until files.childCount).map { (files.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun aLongTapDeletesAnOrdersFileAndTheServerKeepsItNoMore() {
        val order = order().apply { files += 11L; files += 12L }
        val list = open(order)
        assertEquals(listOf("11", "12", "Add a file"), fileNames(list))

        files(list).getChildAt(0).performLongClick()
        waitUntil { order.files == setOf(12L) }
        waitUntil { fileNames(list) == listOf("12", "Add a file") }
    }

    @Test
    fun theResponsesSwitchWithdrawsThePublishedOrderFromSpecialists() {
        val order = order()
        open(order)
        val switch = host.findViewById<View>(R.id.order_details_toolbar_publish_button)
        assertTrue(switch.isVisible)

        switch.performClick()
        waitUntil { !order.published }
    }

    @Test
    fun theDraftsSummaryPublishesTheOrder() {
        val order = order().apply { firstSummary = true; published = false }
        openSummary(order)

        host.findViewById<View>(R.id.order_details_publish_button).performClick()
        waitUntil { order.published && !order.firstSummary }
    }

    @Test
    fun aCancelledOrderIsRepeatedAsANewOrder() {
        val order = order().apply { status = ORDER_CANCELLED }
        val list = open(order)
        assertFalse("Cancel the order" in rows(list))

        action(list, "Repeat the order").performClick()
        waitUntil { backend.state.data.orders.orders.values.any { it.id != order.id && it.sessionId == order.sessionId } }
        val copy = backend.state.data.orders.orders.values.single { it.id != order.id && it.sessionId == order.sessionId }
        assertEquals(client.id, copy.ownerId)
        assertEquals("Fix the tap", copy.description)
    }

    @Test
    fun cancelOpensTheCancelWizardAndItsResultReloadsTheDetails() {
        val order = order()
        val list = open(order)
        val requests = mutableListOf<WizardType>()
        host.supportFragmentManager.setFragmentResultListener(OrderDetailsFragment.WIZARD_REQUEST_KEY, host) { _, bundle ->
            requests += bundle.getSerializable("type") as WizardType
        }

        action(list, "Cancel the order").performClick()
        waitUntil { requests.isNotEmpty() }
        assertEquals(listOf(WizardType.CANCEL_ORDER), requests)

        // The cancel wizard closes the order on the server, then answers the screen.
        order.status = ORDER_CANCELLED
        host.supportFragmentManager.setFragmentResult("OrderEditRequestKey", bundleOf("OrderEditRequestDataKey" to WizardType.CANCEL_ORDER))
        waitUntil { "Repeat the order" in rows(list) }
        assertFalse("Cancel the order" in rows(list))
    }

    @Test
    fun aPublishTheServerRefusesIsShownAndTheDraftStays() {
        val order = order().apply { firstSummary = true; published = false; status = ORDER_CANCELLED }
        openSummary(order)

        host.findViewById<View>(R.id.order_details_publish_button).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not do it"))
        assertFalse(order.published)
    }
}
