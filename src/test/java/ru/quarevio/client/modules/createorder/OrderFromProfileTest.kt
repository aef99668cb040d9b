/*
 * Drives AppActivity through Robolectric against the test's backend to check orders made for one
 * specialist from their profile. The init block pauses the choreographer, signs the client in and
 * saves a city. Kotlin runs property initializers and init blocks in declaration order, so all of
 * that is done before host is opened just below it. The helpers advance the paused main looper's
 * clock in 50 ms steps between checks and read only texts that are on screen, and logged matches
 * analytics lines by event name and order id. The first test walks the wizard from the profile to
 * the order screen and back; the second hands the view model a finished wizard whose order already
 * holds the specialist.
 */
package ru.quarevio.client.modules.createorder

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import ru.quarevio.AnalyticsBundle
import ru.quarevio.City
import ru.quarevio.CreateOrderComponent
import ru.quarevio.ProfileContext
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.core.designsystem.textfield.text.LTextField
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.createorder.view.CreateOrderFragment
import ru.quarevio.client.modules.order.view.OrderFragment
import ru.quarevio.client.modules.profile.data.ActionsBehaviour
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import ru.quarevio.client.lists.profile.views.actions.ButtonType
import ru.quarevio.client.repositories.orders.data.OrderSource
import ru.quarevio.client.repositories.orders.data.ProfileOrderInfo
import ru.quarevio.shared.clickhouse.data.FromSection

/** An order made for a specialist, from their profile in AppActivity, over the backend stand-in: the specialist joins the order. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class OrderFromProfileTest : AppBackendTest() {
    private val app = AppActivityDriver.app
    private val client = backend.state.accounts.account(phone = "79005550303", name = "Inna")

    init {
        // The order screen that opens at the end animates its cards for ever: frames come only as the test's clock goes on.
        ShadowChoreographer.setPaused(true)
        AppActivityDriver.signInClient(backend, client.id)
        PreferencesCityStorage(app).saveCity(City("1", "Москва"))
    }

    private val host: AppActivity = AppActivityDriver.open()

    /**
     * commit writes synchronously, so the next test starts with an empty draft. The trailing let
     * {} turns commit's Boolean into Unit, because JUnit runs only methods that return void.
     */
    @After
    fun forget() = app.getSharedPreferences(CreateOrderComponent.DRAFT_STORAGE, Context.MODE_PRIVATE).edit().clear().commit().let {}

    /**
     * Walks the view tree depth first. A TextView gives its text only while isShown, meaning it
     * and every ancestor are visible and attached; a ViewGroup gives its children's texts in
     * order; any other view gives nothing. A hidden label inside a visible row is therefore left
     * out.
     */
    private fun texts(view: View): Sequence<String> = when (view) {
        is TextView -> sequenceOf(view.text.toString()).filter { view.isShown }
        is ViewGroup -> view.children.flatMap { texts(it) }
        else -> emptySequence()
    }

    /**
     * Starts at the activity's decor view, so a dialog, which has a window of its own, is not
     * read.
     */
    private fun shownTexts() = texts(host.window.decorView).toList()

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Each check first advances the clock by 50 ms so posted work and frames can run, then
     * evaluates condition.
     */
    private fun awaitShown(condition: () -> Boolean) = awaitMainUntil { idleFor(50); condition() }

    /**
     * Polls until read gives a non-null value and returns it, advancing 50 ms before each read.
     */
    private fun <T> waitFor(read: () -> T?): T = AppActivityDriver.waitFor { idleFor(50); read() }

    /**
     * The space after the event name keeps prefixes apart. With event add_profile_to_order, a line
     * "add_profile_to_order_result order_id=7" does not match, while "add_profile_to_order
     * order_id=7" does.
     */
    private fun logged(event: String, orderId: Long) =
        ShadowLog.getLogsForTag("AnalyticsEvent").any { it.msg.startsWith("$event ") && "order_id=$orderId" in it.msg }

    @Test
    fun anOrderMadeFromASpecialistsProfileHasTheSpecialistOnItAndBackFromItReturnsToTheProfile() {
        // The profile as it opens to order from the specialist (the actions make a new order).
        host.navigateTo(ProfileFragment.TAG) {
            ProfileFragment.newInstance(ProfileContext(
                null, null, "p1", null, null, null, null, null, ActionsBehaviour.NEW_ORDER, OrderSource.UC_SEARCH_PROFILE,
                false, false, null, null, AnalyticsBundle(FromSection.PAGE_PREP, null, null), null, false,
            ))
        }
        // Once the profile is loaded, the client takes its order action (as its action button tells the presenter).
        val profile = waitFor { (host.currentFragment as? ProfileFragment)?.presenter?.takeIf { it.isProfileLoaded() } }
        profile.onActionClicked(ButtonType.FIRST)
        // The fragment can be current before the wizard's first slide is drawn, so both the type
        // and the question text are waited for.
        awaitShown { host.currentFragment is CreateOrderFragment && "What needs doing?" in shownTexts() }

        host.findViewById<LTextField>(R.id.item_question_input_et).setText("Lay the tiles")
        // The variant row is the recycler child whose shown texts include Today; first throws if
        // no child has it.
        host.findViewById<ViewGroup>(R.id.flat_slide_recycler).children.first { "Today" in texts(it) }
            .findViewById<View>(R.id.item_question_radio_button_variant_container_ll).performClick()
        idleFor(400)
        host.findViewById<View>(R.id.fragment_player_next_button).performClick()
        awaitShown { "Contacts" in shownTexts() }
        host.findViewById<android.widget.EditText>(R.id.phone_text).setText("9001112244")
        idleFor(400)
        host.findViewById<View>(R.id.fragment_player_next_button).performClick()

        // singleOrNull is null both while no order matches and if two do, so this returns only
        // once exactly one order of this client has the typed description.
        val order = waitFor {
            backend.state.data.orders.orders.values.singleOrNull { it.ownerId == client.id && it.description == "Lay the tiles" }
        }
        // Both the backend's profiles and the app's result event are waited for before the exact
        // set is asserted.
        awaitShown { order.profiles.isNotEmpty() && logged("add_profile_to_order_result", order.id) }
        assertEquals(setOf("p1"), order.profiles)
        awaitShown { host.currentFragment is OrderFragment }

        // The form, its work for the order done, is off the back stack.
        @Suppress("DEPRECATION")
        host.onBackPressed()
        awaitShown { host.currentFragment is ProfileFragment }
    }

    @Test
    fun aSpecialistTheBackendRefusesIsLeftOutAndTheOrderStillOpens() {
        // Opens the create-order screen for the specialist directly through the activity's router,
        // without the profile screen.
        host.goToPrepareOrder(ProfileOrderInfo("p2", null, "Анна", Gender.FEMALE, OrderSource.UC_SEARCH_PROFILE, false))
        val vm = waitFor { (host.currentFragment as? CreateOrderFragment)?.viewModel }
        // The wizard made an order that already has the specialist: the backend's result is false.
        val order = backend.state.data.orders.create(client.id).apply { profiles += "p2" }
        // Requests seen so far are counted, so the wait below needs a new AddCartToOrder rather
        // than an earlier one.
        val asked = backend.state.requests.count { it.operation == "AddCartToOrder" }
        // The event carries the order id as an Int, so toInt narrows the backend's Long id.
        vm.onWizardCompleted("session-p2", 0, listOf(WizardEvent.OrderCreated(order.id.toInt(), "h", null)), emptySet(), null)

        awaitShown { host.currentFragment is OrderFragment && logged("order_created_real", order.id) }
        awaitMainUntil { backend.state.requests.count { it.operation == "AddCartToOrder" } > asked }
        // The reply is read on a background thread: the view model's work for it ends before the check.
        awaitMainUntil { AppActivityDriver.workOver(vm) }
        // A further 200 ms lets any event posted from that work reach the log before its absence
        // is asserted.
        idleFor(200)
        // Because of the space in logged, an add_profile_to_order_result line does not count here;
        // only an add_profile_to_order event would.
        assertTrue(!logged("add_profile_to_order", order.id))
        assertEquals(setOf("p2"), order.profiles)
    }
}
