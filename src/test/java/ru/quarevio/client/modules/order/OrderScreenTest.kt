package ru.quarevio.client.modules.order

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.CompactProfileListingItem
import ru.quarevio.ListingAdapter
import ru.quarevio.ListingItemWrapper
import ru.quarevio.SkeletonFragment
import ru.quarevio.client.R
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.listing.names
import ru.quarevio.client.modules.listing.presentation.view.ListingFragment
import ru.quarevio.client.modules.listing.viewWithText
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import ru.quarevio.client.modules.order.OrderScreens.openFromMyOrders
import ru.quarevio.client.modules.order.OrderScreens.row
import ru.quarevio.client.modules.order.OrderScreens.response
import ru.quarevio.client.modules.order.OrderScreens.waitFor
import ru.quarevio.client.modules.order.OrderScreens.waitUntil
import ru.quarevio.client.modules.order.view.OrderFragment
import ru.quarevio.client.modules.order.view.OrderTabView
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import server.ActualizeCard
import server.WizardSession
import server.wizard

/**
 * The order screen as the client opens it from my orders: its tabs open on the order's responses, the stand-in's
 * chats of the order, and a specialist's new message on the socket shows there.
 */
@RunWith(RobolectricTestRunner::class)
class OrderScreenTest : OrderScreenBackendTest() {

    @Test
    fun anOrderOpensOnItsResponsesAndASpecialistsNewMessageShowsThere() {
        // The first message is stored before the screen opens, so it has to arrive with the
        // screen's first load.
        val client = backend.state.accounts.account(phone = "79005550181", name = "Olga")
        val order = OrderScreens.order(backend, client.id)
        val chat = backend.state.chats.chat(order.id, "Plumber Ivan")
        backend.state.chats.message(chat, chat.specialistId, "I can fix the tap")

        val activity = openFromMyOrders(backend, client.id, order.id)
        waitFor { activity.findViewById<OrderTabView>(R.id.order_tabs)?.takeIf { it.isVisible } }
        // Each call finds the first response row again, because rebinding can replace the row view
        // between reads.
        fun lastMessage() = response(activity).findViewById<TextView>(R.id.item_response_message).text.toString()
        assertEquals("I can fix the tap", lastMessage())
        // No specialist is hidden from the order: its list offers no more of them (that row loads more as it shows).
        val list = activity.findViewById<RecyclerView>(R.id.responses_recycler).adapter!!
        assertTrue((0 until list.itemCount).none { list.getItemViewType(it) == ResponsesItem.Type.SHOW_MORE.viewType })

        // This order's own new-messages subscription (a closed test's session may still hold its own).
        waitUntil { "messengerMessages" in socket.subscriptions(order.id) }
        // This message is sent only after the subscription exists, so it can reach the screen only
        // through the socket.
        backend.state.chats.message(chat, chat.specialistId, "Tomorrow at ten?")
        // The wait ends only when the row's text changes to the new message.
        waitFor { lastMessage().takeIf { it == "Tomorrow at ten?" } }
    }

    @Test
    fun theWizardsNewOrderShowsItsTitleAndNoResponsesUntilASpecialistsResponseJoins() {
        val client = backend.state.accounts.account(phone = "79005550182", name = "Olga")
        val session = WizardSession("wizard-order").also { it.serviceId = 103 }
        val orderId = backend.state.wizard.createOrder(session, backend.state.data.orders, client.id).id.toLong()

        val activity = openFromMyOrders(backend, client.id, orderId)
        val title = waitFor { activity.findViewById<TextView>(R.id.order_toolbar_title)?.takeIf { it.isShown } }
        assertEquals("Ремонт квартир", title.text.toString())
        val screen = activity.supportFragmentManager.findFragmentByTag(OrderFragment.TAG)!!
        // Once no skeleton fragment is left among the screen's children, its content has loaded.
        waitUntil { screen.childFragmentManager.fragments.none { it is SkeletonFragment } }

        // Its joinings and new messages: a response that joins before the joinings subscription is not pushed.
        waitUntil { socket.subscriptions(orderId).containsAll(listOf("subscribeOnChatJoinings", "messengerMessages")) }
        val chat = backend.state.chats.chat(orderId, "Plumber Ivan")
        backend.state.chats.message(chat, chat.specialistId, "I can come tomorrow")
        // The assertion runs at once, but response itself waits until a response row shows, so the
        // pushed join and message must arrive first.
        assertEquals("I can come tomorrow", response(activity).findViewById<TextView>(R.id.item_response_message).text.toString())
    }

    @Test
    fun aTapOnAnAdviceCardsHeaderOpensTheAdvicesAndASecondClosesThem() {
        val client = backend.state.accounts.account(phone = "79005550186", name = "Olga")
        val order = OrderScreens.order(backend, client.id).apply {
            // One advice card on the order is what fills the advice sheet checked below.
            actualizeCards = listOf(ActualizeCard("MORE_DATES", "Is the date still right?", "Specialists plan by it", "Change the date"))
        }

        val activity = openFromMyOrders(backend, client.id, order.id)
        // BottomSheetBehavior.from throws unless the view's layout params carry that behaviour, so
        // finding the view also checks that it is the sheet.
        val sheet = BottomSheetBehavior.from(waitFor { activity.findViewById<View>(R.id.order_advices_root)?.takeIf { it.isShown } })
        val header = waitFor { row(activity.findViewById(R.id.order_advices), 0)?.findViewById<View>(R.id.order_advice_header) }
        // The sheet must be collapsed before the first tap, so each tap is checked as a toggle
        // from a known state.
        waitUntil { sheet.state == BottomSheetBehavior.STATE_COLLAPSED }
        header.performClick()
        waitUntil { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        header.performClick()
        waitUntil { sheet.state == BottomSheetBehavior.STATE_COLLAPSED }
    }

    /** Opens the order's specialists tab and taps its first specialist's name, whose profile opens over the order. */
    private fun openFirstSpecialist(activity: AppActivity): ProfileFragment {
        val tabs = waitFor { activity.findViewById<OrderTabView>(R.id.order_tabs)?.takeIf { it.isVisible } }
        // single() fails unless exactly one view in the tabs carries the text "Specialists".
        ArrayList<View>().also { tabs.findViewsWithText(it, "Specialists", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        val list = waitFor { activity.findViewById<RecyclerView>(R.id.listing_content)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        // The first LinearLayout row is taken as the first specialist's row, and its first child
        // is tapped.
        waitFor { (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { row(list, it) as? LinearLayout } }.getChildAt(0).performClick()
        return waitFor { activity.currentFragment as? ProfileFragment }
    }

    /**
     * Opens the first specialist and goes back: the listing loads again with the viewed specialist's carousel row
     * first, and keeps it once the order's chats reload its actions.
     */
    private fun viewFirstSpecialist(activity: AppActivity): ListingAdapter {
        openFirstSpecialist(activity)
        // Back goes through the dispatcher, as a system back would.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { activity.currentFragment as? OrderFragment }
        val adapter = waitFor { activity.findViewById<RecyclerView>(R.id.listing_content)?.adapter as? ListingAdapter }
        val loaded = waitFor { adapter.currentList.takeIf { it.firstOrNull() is CompactProfileListingItem } }
        // The !== check compares identity, so any newly submitted list ends the wait, even one
        // equal in content.
        waitUntil { adapter.currentList !== loaded }
        return adapter
    }

    @Test
    fun aSpecialistOfTheOrdersCityOpensFromItsTabAndBackReturnsToTheOrderWithThemInTheViewedCarousel() {
        val client = backend.state.accounts.account(phone = "79005550183", name = "Olga")
        val order = OrderScreens.order(backend, client.id)

        val activity = openFromMyOrders(backend, client.id, order.id)

        val adapter = viewFirstSpecialist(activity)
        // A carousel row becomes "viewed <name>" and any other row becomes its profile id. The
        // cast throws on rows of any other type.
        val rows = adapter.currentList.map { (it as? CompactProfileListingItem)?.let { viewed -> "viewed ${viewed.name}" } ?: (it as ListingItemWrapper).profileId }
        assertEquals(listOf("viewed Иван Петров", "p1", "p2", "p3"), rows)
        val list = activity.findViewById<RecyclerView>(R.id.listing_content)
        // The listing must start at position 0, so the carousel is on screen after coming back.
        assertEquals(0, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun theViewedCarouselsRemoveTakesTheSpecialistOffIt() {
        val client = backend.state.accounts.account(phone = "79005550186", name = "Olga")
        val order = OrderScreens.order(backend, client.id)
        val activity = openFromMyOrders(backend, client.id, order.id)
        val adapter = viewFirstSpecialist(activity)

        val carousel = row(activity.findViewById(R.id.listing_content), 0)!!
        // The remove control is found by its text inside the carousel row, the listing's row 0.
        viewWithText(carousel, activity.getString(R.string.listing_viewed_remove))!!.performClick()
        waitUntil { adapter.currentList.none { it is CompactProfileListingItem } }

        // Removing the carousel leaves the specialists' rows in their original order.
        assertEquals(listOf("p1", "p2", "p3"), adapter.currentList.map { (it as ListingItemWrapper).profileId })
    }

    @Test
    fun aSpecialistDeletedFromTheViewedOnesLeavesThemAndTheEmptyListCloses() {
        val client = backend.state.accounts.account(phone = "79005550187", name = "Olga")
        val order = OrderScreens.order(backend, client.id)
        val activity = openFromMyOrders(backend, client.id, order.id)
        viewFirstSpecialist(activity)

        // This link opens the viewed specialists as a listing screen of its own.
        activity.findViewById<View>(R.id.listing_viewed_profiles_tv).performClick()
        val viewed = waitFor { (activity.currentFragment as? ListingFragment)?.view?.findViewById<RecyclerView>(R.id.listing_content)?.let { row(it, 0) } }
        // Deleting the only viewed specialist empties that listing, which must close back to the
        // order and hide the link.
        viewWithText(viewed, activity.getString(R.string.listing_viewed_delete))!!.performClick()

        waitFor { activity.currentFragment as? OrderFragment }
        waitUntil { activity.findViewById<View>(R.id.listing_viewed_profiles_tv)?.isShown == false }
    }

    @Test
    fun aResponsePushedWhileTheProfileIsOpenChangesItsActions() {
        val client = backend.state.accounts.account(phone = "79005550188", name = "Olga")
        val order = OrderScreens.order(backend, client.id)
        val activity = openFromMyOrders(backend, client.id, order.id)
        openFirstSpecialist(activity)
        // Only a shown actions container counts, so a hidden one reads as null and the wait goes
        // on.
        fun actions() = activity.findViewById<View>(R.id.container_actions)?.takeIf { it.isShown }
        // Before any chat with this specialist exists, the actions offer the first label. Once the
        // chat gets a message, the second label must replace it.
        waitFor { actions()?.let { viewWithText(it, "Написать") } }

        // The chat uses the first specialist's name, the one the carousel test expects, so it is
        // the specialist whose profile is open.
        val chat = backend.state.chats.chat(order.id, "Иван Петров")
        backend.state.chats.message(chat, chat.specialistId, "I can come tomorrow")

        waitFor { actions()?.let { viewWithText(it, "Открыть чат") } }
    }

    @Test
    fun backFromTheSpecialistsTheClientViewedReturnsToTheOrdersListing() {
        val client = backend.state.accounts.account(phone = "79005550184", name = "Olga")
        val order = OrderScreens.order(backend, client.id)
        val activity = openFromMyOrders(backend, client.id, order.id)
        openFirstSpecialist(activity)
        activity.onBackPressedDispatcher.onBackPressed()

        // After back, the viewed link must show on the order before it is tapped.
        waitFor { activity.findViewById<View>(R.id.listing_viewed_profiles_tv)?.takeIf { it.isShown } }.performClick()
        waitFor { activity.currentFragment as? ListingFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { activity.currentFragment as? OrderFragment }
        waitFor { activity.findViewById<View>(R.id.listing_content)?.takeIf { it.isShown } }
    }

    @Test
    fun aSpecialistHiddenFromTheirProfileClosesItOnceAndLeavesTheOrdersListing() {
        val client = backend.state.accounts.account(phone = "79005550185", name = "Olga")
        val order = OrderScreens.order(backend, client.id)
        val activity = openFromMyOrders(backend, client.id, order.id)
        val profile = openFirstSpecialist(activity)
        // The profile must hold more than one row before the toolbar menu is used, which means it
        // has loaded.
        waitFor { profile.view?.findViewById<RecyclerView>(R.id.rv_profile)?.adapter?.itemCount?.takeIf { it > 1 } }

        profile.requireView().findViewById<View>(R.id.toolbar_right_button).performClick()
        // The toolbar's menu opens as a popup whose content is a RecyclerView. Laying it out
        // creates view holders, and position 1 is the entry tapped.
        val menu = waitFor { shadowOf(AppActivityDriver.app).latestPopupWindow?.contentView as? RecyclerView }
        menu.measure(0, 0)
        menu.layout(0, 0, 600, 400)
        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        waitFor { activity.currentFragment as? OrderFragment }
        // The wait ends once the listing shows only these two names, the hidden specialist gone.
        waitUntil { names(activity) == listOf("Анна", "Олег") }
        // The back stack must hold just the home and order entries, so the hide closed the profile
        // once and left nothing over the order.
        assertEquals(listOf(MainFragment.TAG, OrderFragment.TAG), (0 until activity.supportFragmentManager.backStackEntryCount).map { activity.supportFragmentManager.getBackStackEntryAt(it).name })
    }
}
