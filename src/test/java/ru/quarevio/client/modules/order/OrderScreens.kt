package ru.quarevio.client.modules.order

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import ru.quarevio.MyOrderItem
import ru.quarevio.MyOrdersAdapter
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.order.view.OrderFragment
import server.BackendServer
import server.OrderRecord
import server.SummarySession

/** Opens a client's order as the client does: AppActivity, my orders, the order's row; and its screens from there. */
object OrderScreens {

    private var opened: ActivityController<AppActivity>? = null

    /** Destroys the opened AppActivity and takes its screens off their window, so nothing of theirs runs on into the next test. */
    fun close() {
        opened?.pause()?.stop()?.destroy()?.get()?.findViewById<ViewGroup>(android.R.id.content)?.removeAllViews()
        opened = null
    }

    /** Runs the main looper a frame's worth at a time (layout passes included) until [read] gives a value. */
    fun <T> waitFor(read: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            read()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing came in time")
    }

    /** [waitFor] until [condition] holds. */
    fun waitUntil(condition: () -> Boolean) = waitFor { true.takeIf { condition() } }

    /** The row at [position] of [list], laid out as the screen would. */
    fun row(list: RecyclerView, position: Int): View? {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        return list.findViewHolderForAdapterPosition(position)?.itemView
    }

    /** Signs [clientId] in and opens AppActivity, its frames paused (see [openFromMyOrders]). */
    fun openApp(backend: BackendServer, clientId: String): AppActivity {
        ShadowChoreographer.setPaused(true)
        AppActivityDriver.signIn(backend, clientId)
        opened = Robolectric.buildActivity(AppActivity::class.java, AppActivity.createIntent(AppActivityDriver.app)).setup()
        return opened!!.get()
    }

    /**
     * Signs [clientId] in, opens my orders from the app and taps the order [orderId]. Frames run only as [waitFor]
     * moves the clock: unpaused, each frame the order screen's skeleton sweep asks for moves it on, and one idle of
     * the looper never ends while the sweep runs.
     */
    fun openFromMyOrders(backend: BackendServer, clientId: String, orderId: Long): AppActivity {
        val activity = openApp(backend, clientId)
        activity.goToMyOrders()
        val list = waitFor { activity.findViewById<RecyclerView>(R.id.my_orders_recycler) }
        val position = waitFor { (list.adapter as MyOrdersAdapter).items.indexOfFirst { (it as? MyOrderItem)?.orderId == orderId }.takeIf { it >= 0 } }
        waitFor { row(list, position) }.performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag(OrderFragment.TAG) }
        return activity
    }

    /** Taps the order screen's title, which opens the order's details over it (a closed order shows them at once). */
    fun openDetails(activity: AppActivity): View {
        val details = { activity.supportFragmentManager.findFragmentByTag("OrderDetailsFragment")?.view }
        val title = { activity.findViewById<View>(R.id.order_toolbar_title)?.takeIf { it.isShown } }
        if (waitFor { details() ?: title() } !== details()) title()?.performClick()
        return waitFor(details)
    }

    /** An order of [clientId] as the wizard makes it, from a session whose title the order screen shows. */
    fun order(backend: BackendServer, clientId: String, description: String = "Fix the tap"): OrderRecord {
        val session = SummarySession("Plumbing", emptyMap())
        val sessionId = "session-${System.nanoTime()}".also { backend.state.summaries.sessions[it] = session }
        val id = backend.state.summaries.publish(session, backend.state.data.orders, clientId, sessionId)
        return backend.state.data.orders.orders.getValue(id).apply { this.description = description }
    }

    /** The first specialist's row of the order screen's responses, once the list shows one. */
    fun response(activity: AppActivity): View = try {
        waitFor {
            activity.findViewById<RecyclerView>(R.id.responses_recycler)?.let { list ->
                (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { row(list, it)?.takeIf { row -> row.findViewById<View>(R.id.item_response_message) != null } }
            }
        }
    } catch (e: AssertionError) {
        val list = activity.findViewById<RecyclerView>(R.id.responses_recycler)
        val types = (0 until (list?.adapter?.itemCount ?: 0)).map { list!!.adapter!!.getItemViewType(it) }
        throw AssertionError("no response; the order screen holds ${activity.supportFragmentManager.findFragmentByTag(OrderFragment.TAG)?.childFragmentManager?.fragments}, its list's rows $types", e)
    }
}
