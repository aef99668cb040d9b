package ru.quarevio.client.modules.myorders

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.MyOrderItem
import ru.quarevio.OrderContext
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.signIn
import ru.quarevio.client.modules.activities.AppActivityDriver.tapDrawer
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.client.modules.myorders.presentation.view.MyOrdersFragment
import ru.quarevio.client.modules.order.view.OrderFragment
import server.ORDER_CANCELLED
import server.ORDER_DONE
import server.OrderRecord

/** My orders as the side menu opens it, for a client signed in against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MyOrdersScreenTest : AppBackendTest() {

    /**
     * Builds the record for id and owner, sets its description and stores it under id, replacing
     * any record with that id. The 5 ms pause puts time between records made one after another:
     * the first test expects the later-made 702 to list before 701.
     */
    private fun record(id: Long, owner: String, description: String) = OrderRecord(id, owner).also {
        it.description = description
        // The stored object is the one returned, so a caller's later `.status = ...` changes the
        // record the backend serves.
        backend.state.data.orders.orders[id] = it
        Thread.sleep(5)
    }

    /**
     * The default "9" matches the owner of the records made in the first and third tests.
     */
    private fun openMyOrders(clientId: String = "9"): AppActivity {
        signIn(backend, clientId)
        return open().also { tapDrawer(it, R.id.navigation_drawer_btn_my_orders) }
    }

    private fun rows(activity: AppActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.my_orders_recycler)
        // A measure spec of 0 means unspecified. The fixed 1000×3000 layout then makes the
        // RecyclerView attach its children; without a layout pass, childCount would stay 0.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        // Only children holding a title view count, so index 0 is the first order row even if the
        // list shows rows of other kinds.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.my_order_title) != null }
    }

    /**
     * The cast throws unless my orders is the current screen, so call this only while it is
     * showing.
     */
    private fun items(activity: AppActivity) = (activity.currentFragment as MyOrdersFragment).adapter.items.filterIsInstance<MyOrderItem>()

    /** Runs the main looper a task at a time until [read] gives a value: the order screen's skeleton animates without end. */
    private fun <T> stepUntil(read: () -> T?): T {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            read()?.let { return it }
            // The loop runs a task only when one is queued and otherwise sleeps 20 ms. This lets
            // replies from other threads reach the looper, and [read] is checked again before
            // every step.
            if (looper.isIdle) Thread.sleep(20) else looper.runOneTask()
        }
        throw AssertionError("nothing came in time")
    }

    /**
     * The result is null until an order screen is current; its order id comes from the context
     * passed under "EXTRA_MODULE_CONTEXT".
     */
    private fun openedOrderId(activity: AppActivity) = (activity.currentFragment as? OrderFragment)
        ?.arguments?.getParcelable<OrderContext>("EXTRA_MODULE_CONTEXT")?.orderId

    @Test
    fun theClientsOwnOrdersAreListedNewestFirstAndAFinishedOneOffersARepeatThatOpensTheNewOrder() {
        record(701, "9", "Plumber")
        record(702, "9", "Tutor").status = ORDER_CANCELLED
        // Order 703 belongs to client 5 and must not appear for client 9.
        record(703, "5", "Someone else's")
        val activity = openMyOrders()

        waitFor { items(activity).takeIf { it.isNotEmpty() } }
        assertEquals(listOf(702L to "Tutor", 701L to "Plumber"), items(activity).map { it.orderId to it.title })
        // In this data, only the cancelled 702 has needsUpdate set.
        assertEquals(listOf(true, false), items(activity).map { it.needsUpdate })
        assertEquals(listOf("Tutor", "Plumber"), rows(activity).map { it.findViewById<TextView>(R.id.my_order_title).text.toString() })

        // Row 1 is Plumber (701), so the tap must open the order screen for 701.
        rows(activity)[1].performClick()
        assertEquals(701L, stepUntil { openedOrderId(activity) })

        activity.goToMyOrders()
        stepUntil { if (activity.currentFragment is MyOrdersFragment) rows(activity).firstOrNull() else null }
            .findViewById<View>(R.id.my_order_repeat).performClick()
        // The 701 screen can stay current for a while, so only a different id counts as the order
        // the repeat made.
        val newId = stepUntil { openedOrderId(activity)?.takeIf { it != 701L } }
        // The new order carries 702's description "Tutor", which shows that the first row's repeat
        // copied it.
        assertEquals("Tutor", backend.state.data.orders.orders[newId]?.description)
    }

    @Test
    fun aDoneOrderOffersItsReviewWhichOpensItsReviewPage() {
        // Rows list newest first (705, then 704), so only the second row, the done order, shows a
        // review button.
        record(704, "12", "Plumber").status = ORDER_DONE
        record(705, "12", "Tutor")
        val activity = openMyOrders("12")

        waitFor { items(activity).takeIf { it.size == 2 } }
        assertEquals(listOf(View.GONE, View.VISIBLE), rows(activity).map { it.findViewById<View>(R.id.my_order_review).visibility })
        rows(activity)[1].findViewById<View>(R.id.my_order_review).performClick()
        val page = stepUntil { activity.findViewById<WebView>(R.id.web_view) }
        assertEquals("${backend.url}/reviews/704?fromSection=page_my_orders", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun aFailedLoadIsShownAsTheScreensErrorAndARetryListsTheOrders() {
        record(701, "9", "Plumber")
        // The test expects the load to fail with minVersion "999". The finally puts "0" back even
        // if the wait throws, so the retry and later tests load normally.
        backend.settings.minVersion = "999"
        val activity = try {
            openMyOrders().also { activity ->
                waitFor<TextView> { activity.findViewById<TextView>(R.id.my_orders_empty_title)?.takeIf { it.isShown && it.text != activity.getString(R.string.my_orders_empty_title) } }
            }
        } finally {
            backend.settings.minVersion = "0"
        }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.my_orders_recycler).visibility)
        assertEquals(activity.getString(R.string.my_orders_something_wrong), activity.findViewById<TextView>(R.id.my_orders_empty_title).text.toString())

        // In the error state this button retries, and the list must then fill with the stored
        // order.
        activity.findViewById<View>(R.id.my_orders_login).performClick()
        waitFor { items(activity).takeIf { it.isNotEmpty() } }
    }
}
