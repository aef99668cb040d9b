/*
 * Drives the standalone wizard activity end to end under Robolectric against the in-process
 * backend. A signed-in client's order is created, and the activity is launched with a start
 * context naming the cancel-order wizard. The test then clicks through the wizard's question. It
 * waits on visible text gathered from the view tree, and it advances the main looper itself in
 * fixed steps. At the end it checks the order's status and the result the activity set.
 */
package ru.quarevio.client.wizard

import ru.quarevio.client.modules.activities.AppActivityDriver
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import server.ORDER_CANCELLED

/** The standalone wizard as an order's details open it, over the backend stand-in's cancel wizard, as a signed-in client. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class StandaloneWizardActivityTest : AppBackendTest() {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val client = backend.state.accounts.account(phone = "79005550303", name = "Inna")

    init {
        // Signing in runs in the initializer, so it comes before each test method's activity
        // launch.
        AppActivityDriver.signInClient(backend, client.id)
    }

    /**
     * Collects, depth first, the text of every TextView under view that is shown. A TextView that
     * is not shown yields nothing, so the waits below only match text on screen.
     */
    private fun texts(view: View): Sequence<String> = when (view) {
        is TextView -> sequenceOf(view.text.toString()).filter { view.isShown }
        is ViewGroup -> view.children.flatMap { texts(it) }
        else -> emptySequence()
    }

    /**
     * Runs the main-looper tasks due within the next millis of its clock, so the UI advances only
     * when the test says so.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun theCancelWizardCancelsTheOrderAndSaysWhichWizardEnded() {
        val order = backend.state.data.orders.create(client.id)
        // The start context names the cancel wizard and a title, and refers to the created order
        // as "order-" plus its id. It reaches the activity through the intent extra set on the
        // next line.
        val start = StandaloneWizardActivity.StartContext(WizardType.CANCEL_ORDER, "Cancel the order", "order-${order.id}", 1, null, null, false)
        val intent = Intent(app, StandaloneWizardActivity::class.java).putExtra("EXTRA_STANDALONE_WIZARD_START_CONTEXT", start)
        val screen = Robolectric.buildActivity(StandaloneWizardActivity::class.java, intent).setup()
        val host = screen.get()
        // Advances the looper 50 ms per round until the first question's text is shown.
        awaitMainUntil { idleFor(50); "Why do you cancel the order?" in texts(host.window.decorView) }

        // Picks the recycler row whose visible texts include the answer, then clicks that row's
        // variant container to choose it.
        host.findViewById<ViewGroup>(R.id.flat_slide_recycler).children.first { "Plans changed" in texts(it) }
            .findViewById<View>(R.id.item_question_radio_button_variant_container_ll).performClick()
        // Lets 400 ms of looper time pass after the choice, before next is pressed.
        idleFor(400)
        host.findViewById<View>(R.id.fragment_player_next_button).performClick()
        // The wizard's end shows as the activity finishing.
        awaitMainUntil { idleFor(50); host.isFinishing }

        assertEquals(ORDER_CANCELLED, order.status)
        assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
        // The result intent carries the wizard type, so the caller can tell which wizard ended.
        assertEquals(WizardType.CANCEL_ORDER, shadowOf(host).resultIntent.getSerializableExtra(StandaloneWizardActivity.EXTRA_WIZARD_TYPE))
        // Takes the activity through the rest of its lifecycle so it does not outlive the test.
        screen.pause().stop().destroy()
    }
}
