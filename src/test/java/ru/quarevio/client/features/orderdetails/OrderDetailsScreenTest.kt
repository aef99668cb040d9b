package ru.quarevio.client.features.orderdetails

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import ru.quarevio.Credential
import ru.quarevio.OrderId
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.core.common.WizardType
import ru.quarevio.client.features.orderdetails.view.OrderDetailsFragment
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.ORDER_CANCELLED
import server.OrderRecord

/** The order details screen as the app makes it (its dependencies from the application), over the stand-in's orders. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailsScreenTest : AppBackendTest() {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val client = backend.state.accounts.account(phone = "79005550021", name = "Nina")

    init {
        val token = backend.state.issueToken("CLIENT", client.id).token
        MainApplication.PreferencesCredentialStore(app).save(Credential("JWT $token", JwtCredentialType.CLIENT))
    }

    private fun order(): OrderRecord = backend.state.data.orders.create(client.id).apply {
        description = "Fix the tap"
        firstSummary = false
    }

    private lateinit var host: AppCompatActivity

    private fun open(orderId: OrderId): RecyclerView {
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, OrderDetailsFragment.newInstance(orderId), "details").commitNow()
        val list = host.findViewById<RecyclerView>(R.id.order_details_root)
        awaitMainUntil { rows(list).isNotEmpty() }
        return list
    }

    private fun rows(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            row.findViewById<Button>(R.id.order_details_item_action)?.text?.toString()
                ?: listOf(R.id.order_details_item_title, R.id.order_details_item_value)
                    .map { row.findViewById<TextView>(it) }.filter { it.isVisible }.joinToString(" | ") { it.text }
        }
    }

    private fun action(list: RecyclerView, title: String) = (0 until list.childCount)
        .mapNotNull { list.getChildAt(it).findViewById<Button>(R.id.order_details_item_action) }
        .single { it.text == title }

    @Test
    fun anOrdersDetailsShowItsAnswersFilesNumberAndCancel() {
        val order = order()
        val list = open(OrderId(order.id))

        val rows = rows(list)
        assertEquals(listOf("Task | Fix the tap", "Files"), rows.take(2))
        assertTrue(rows[2].startsWith("${order.id} | "))
        assertEquals("Cancel the order", rows[3])
    }

    @Test
    fun theResponsesSwitchWithdrawsThePublishedOrderFromSpecialists() {
        val order = order()
        open(OrderId(order.id, isVisibleInBo = true))
        val switch = host.findViewById<View>(R.id.order_details_toolbar_publish_button)
        assertTrue(switch.isVisible)

        switch.performClick()
        awaitMainUntil { !order.published }
    }

    @Test
    fun theDraftsSummaryPublishesTheOrder() {
        val order = order().apply { firstSummary = true; published = false }
        open(OrderId(order.id, isSummary = true))

        host.findViewById<View>(R.id.order_details_publish_button).performClick()
        awaitMainUntil { order.published && !order.firstSummary }
    }

    @Test
    fun aCancelledOrderIsRepeatedAsANewOrder() {
        val order = order().apply { status = ORDER_CANCELLED; sessionId = "session-7" }
        val list = open(OrderId(order.id))
        assertFalse("Cancel the order" in rows(list))

        action(list, "Repeat the order").performClick()
        awaitMainUntil { backend.state.data.orders.orders.values.any { it.id != order.id && it.sessionId == "session-7" } }
        val copy = backend.state.data.orders.orders.values.single { it.id != order.id && it.sessionId == "session-7" }
        assertEquals(client.id, copy.ownerId)
        assertEquals("Fix the tap", copy.description)
    }

    @Test
    fun cancelOpensTheCancelWizardAndItsResultReloadsTheDetails() {
        val order = order()
        val list = open(OrderId(order.id))
        val requests = mutableListOf<WizardType>()
        host.supportFragmentManager.setFragmentResultListener(OrderDetailsFragment.WIZARD_REQUEST_KEY, host) { _, bundle ->
            requests += bundle.getSerializable("type") as WizardType
        }

        action(list, "Cancel the order").performClick()
        awaitMainUntil { requests.isNotEmpty() }
        assertEquals(listOf(WizardType.CANCEL_ORDER), requests)

        // The cancel wizard closes the order on the server, then answers the screen.
        order.status = ORDER_CANCELLED
        host.supportFragmentManager.setFragmentResult("OrderEditRequestKey", bundleOf("OrderEditRequestDataKey" to WizardType.CANCEL_ORDER))
        awaitMainUntil { "Repeat the order" in rows(list) }
        assertFalse("Cancel the order" in rows(list))
    }

    @Test
    fun aPublishTheServerRefusesIsShownAndTheDraftStays() {
        val order = order().apply { firstSummary = true; published = false; status = ORDER_CANCELLED }
        open(OrderId(order.id, isSummary = true))

        host.findViewById<View>(R.id.order_details_publish_button).performClick()
        awaitMainUntil { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not do it"))
        assertFalse(order.published)
    }
}
