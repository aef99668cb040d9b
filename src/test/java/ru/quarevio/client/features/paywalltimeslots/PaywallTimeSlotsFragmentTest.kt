package ru.quarevio.client.features.paywalltimeslots

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.OrderResponsesNavigator
import ru.quarevio.ResponsesPreset
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.features.paywall.view.PaywallFragment
import ru.quarevio.client.features.paywalltimeslots.view.PaywallTimeSlotsFragment
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.signIn
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.shared.clickhouse.data.PaywallType
import server.OrderRecord
import server.presets

/**
 * The time slots paywall of an order in AppActivity: its info page's buy button opens the preset's days; a day's free
 * times load from the stand-in, a time is chosen and booked, unpaid until the test marks it paid.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallTimeSlotsFragmentTest : AppBackendTest() {

    /** The chips of the list's row [row] (the days, then the chosen day's times). */
    private fun AppActivity.chips(row: Int): List<TextView>? {
        val list = findViewById<RecyclerView>(R.id.paywall_time_slots_list) ?: return null
        val chips = (list.getChildAt(row) as? ViewGroup)?.getChildAt(0) as? ViewGroup ?: return null
        return (0 until chips.childCount).map { chips.getChildAt(it) as TextView }.takeIf { it.isNotEmpty() }
    }

    private fun AppActivity.button() = findViewById<View>(R.id.paywall_time_slots_button)

    @Test
    fun aDayAndATimeAreChosenARefusedTimeShowsAndTheBookingStaysUnpaidUntilItIsPaid() {
        backend.state.data.orders.orders[71] = OrderRecord(71, "9")
        signIn(backend, "9")
        app.getSharedPreferences("flags", Context.MODE_PRIVATE).edit()
            .putBoolean("preset_paywall_landing", true).putBoolean("preset_paywall_time_slots", true).commit()
        val offer = backend.state.presets.offer(71, 7, "Garden care", price = 1500).apply {
            infoText = "Lawn and hedges"
            slots["2026-12-21"] = listOf("09:00")
            slots["2026-12-22"] = listOf("10:00", "12:30")
        }
        val activity = open()
        OrderResponsesNavigator(71, { error("the paywall needs no order router") }, { activity })
            .openPresetPaywall("71", ResponsesPreset("7", offer.title, null, null, null), PaywallType.V2_TIMESLOTS)
        waitFor { activity.findViewById<RecyclerView>(R.id.paywall_content)?.findViewById<View>(R.id.paywall_preset_details) }.performClick()
        val buy = waitFor { activity.findViewById<TextView>(R.id.paywall_details_buy)?.takeIf { it.isShown && it.isEnabled } }
        assertEquals("1500 RUB", buy.text.toString())
        buy.performClick()

        // The days that have free times; no time is chosen yet, so nothing can be booked.
        assertEquals(2, waitFor { activity.chips(0) }.size)
        assertTrue(activity.currentFragment is PaywallTimeSlotsFragment)
        assertFalse(activity.button().isEnabled)
        activity.chips(0)!![1].performClick()
        assertEquals(listOf("10:00", "12:30"), waitFor { activity.chips(1) }.map { it.text.toString() })

        // Someone else holds 10:00 meanwhile: the booking is refused and the screen says so.
        activity.chips(1)!![0].performClick()
        offer.slots["2026-12-22"] = listOf("12:30")
        waitFor { activity.button().takeIf { it.isEnabled } }.performClick()
        val error = waitFor { activity.findViewById<View>(R.id.fullscreen_error_title)?.takeIf { it.isShown } }
        assertFalse(offer.ordered)

        // Freed again, the retry books it, but unpaid: the screen stays.
        offer.slots["2026-12-22"] = listOf("10:00", "12:30")
        error.rootView.findViewById<View>(R.id.fullscreen_error_button).performClick()
        waitFor { offer.ordered.takeIf { it } }
        assertEquals("2026-12-22" to "10:00", offer.chosen)
        assertFalse(offer.paid)
        waitFor { activity.findViewById<View>(R.id.paywall_time_slots_progress)?.takeIf { !it.isShown } }
        assertTrue(activity.currentFragment is PaywallTimeSlotsFragment)
        assertTrue(activity.findViewById<View>(R.id.fullscreen_error_title) == null)

        backend.state.presets.markPaid(71)
        activity.button().performClick()
        // Paid and booked: the flow leads back to the paywall.
        waitFor { (activity.currentFragment as? PaywallFragment)?.takeIf { it.isResumed } }
    }
}
