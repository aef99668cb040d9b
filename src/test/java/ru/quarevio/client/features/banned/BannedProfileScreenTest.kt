/*
 * Seeds a client's order with one chat marked banned and appointed, holding one message from its
 * specialist. It opens the order from my orders and taps the row showing the banned-name view to
 * open BannedProfileFragment. The first test checks the popup's name, description and refuse
 * label. Tapping refuse then hides the chat, closes the popup and clears the appointment on the
 * server. The second test clears the appointment before tapping, and the popup and chat stay as
 * they were.
 */
package ru.quarevio.client.features.banned

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.client.R
import ru.quarevio.client.features.banned.view.BannedProfileFragment
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.order.OrderScreenBackendTest
import ru.quarevio.client.modules.order.OrderScreens
import ru.quarevio.client.modules.order.OrderScreens.row
import ru.quarevio.client.modules.order.OrderScreens.waitFor
import ru.quarevio.client.modules.order.OrderScreens.waitUntil
import server.StoredChat

/** The banned-specialist popup as the order's responses open it: the client's order from my orders, its banned specialist's row. */
@RunWith(RobolectricTestRunner::class)
class BannedProfileScreenTest : OrderScreenBackendTest() {
    private val client = backend.state.accounts.account(phone = "79005550730", name = "Olga")
    private val order = OrderScreens.order(backend, client.id)
    /**
     * Both flags are set on the stored chat; the second test turns appointed off before tapping
     * refuse.
     */
    private val chat: StoredChat = backend.state.chats.chat(order.id, "Plumber Ivan").apply { banned = true; appointed = true }

    init {
        backend.state.chats.message(chat, chat.specialistId, "I can fix the tap")
    }

    /** Opens the order from my orders and taps its banned specialist's row, which opens the popup. */
    private fun open(): BannedProfileFragment {
        val activity = OrderScreens.openFromMyOrders(backend, client.id, order.id)
        // waitFor repeats the block until it returns non-null. The block scans adapter positions
        // for the first row that has the banned-name view.
        waitFor {
            activity.findViewById<RecyclerView>(R.id.responses_recycler)?.let { list ->
                (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
                    row(list, position)?.takeIf { it.findViewById<View>(R.id.item_response_specialist_banned_name) != null }
                }
            }
        }.performClick()
        // After the click, the popup is found through the fragment manager by its tag.
        return waitFor { activity.supportFragmentManager.findFragmentByTag(BannedProfileFragment.TAG) as? BannedProfileFragment }
    }

    /**
     * Reads a text view's text by id; a missing view makes findViewById return null and this call
     * fail.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theChosenBannedSpecialistIsShownAndRefusedOnTheServer() {
        val popup = open()
        val root = waitFor { popup.view }
        waitUntil { root.text(R.id.banned_profile_name) == "Plumber Ivan" }
        assertEquals(
            "${app.getString(R.string.banned_profile_description)} ${app.getString(R.string.banned_profile_additional_text_when_reject)}",
            root.text(R.id.banned_profile_description),
        )
        assertEquals(app.getString(R.string.banned_profile_refuse), root.text(R.id.banned_profile_action))

        root.findViewById<View>(R.id.banned_profile_action).performClick()
        // chat.visible turning false means the server hid the chat after the refusal.
        waitUntil { !chat.visible }
        waitUntil { !popup.isAdded }
        assertEquals(false, chat.appointed)
    }

    @Test
    fun aRefusalTheServerRefusesLeavesThePopupOpen() {
        val popup = open()
        chat.appointed = false
        waitFor { popup.view }.findViewById<View>(R.id.banned_profile_action).performClick()
        // Waits until the action reached the backend under either of the two operation names.
        waitUntil { backend.state.requests.any { it.operation == "SendActionCommand" || it.operation == "callChatAction" } }
        // The refusal's reply has time to come back and close the popup, if it did.
        val settled = System.currentTimeMillis() + 500
        waitUntil { System.currentTimeMillis() > settled }
        // The popup is still added and the chat still visible after the half-second wait.
        assertTrue(popup.isAdded)
        assertTrue(chat.visible)
    }
}
