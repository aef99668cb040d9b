/*
 * Drives the flat slide end to end under Robolectric. Each test signs a client in, saves a city,
 * opens AppActivity and routes to a service's create-order screen. It then idles the main looper
 * until the first slide's rows render. Helpers read the slide by walking every TextView under each
 * recycler row, so assertions check visible text, not adapter state. Answers are typed or tapped
 * into row views and the player's next button is clicked. The outcome is checked on screen and in
 * the backend's wizard session, whose slideIndex and answers record what was submitted.
 */
package ru.quarevio.android.wizard.impl.slide.flat.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.quarevio.City
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.prefixsuffix.LPrefixSuffixTextField
import ru.quarevio.client.core.designsystem.textfield.text.LTextField
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import server.WizardSession
import server.wizard

/** The flat slide as the app shows it: in the wizard player of the create-order screen that AppActivity opens, over the backend stand-in's wizard. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class FlatSlideFragmentTest : AppBackendTest() {
    private val app = AppActivityDriver.app
    private val client = backend.state.accounts.account(phone = "79005550306", name = "Vera")

    /**
     * Sign-in and the saved city run here, before host is initialised further down. Property
     * initialisers and init blocks run in declaration order, so the activity opens with a client
     * and city already in place.
     */
    init {
        AppActivityDriver.signInClient(backend, client.id)
        PreferencesCityStorage(app).saveCity(City("c1", "Moscow"))
    }

    private val host: AppActivity = AppActivityDriver.open()

    /** The client picks service [serviceId]: the app's router opens its order, whose player shows the wizard's first slide. */
    private fun start(serviceId: Int) {
        host.goToSearchCreateOrder(PServiceInfo(serviceId, "Painting", projectId = "p1"))
        // Each check advances the main looper by 50 ms, because Robolectric's paused looper only
        // runs posted and delayed work when idled. The extra 100 ms afterwards lets pending layout
        // finish.
        awaitMainUntil { idleFor(50); "What needs doing?" in shownTexts() }
        idleFor(100)
    }

    /** The backend's session of the wizard started for [serviceId]. */
    private fun session(serviceId: Int): WizardSession = backend.state.wizard.sessions.values.single { it.serviceId == serviceId }

    private fun recycler() = host.findViewById<RecyclerView>(R.id.flat_slide_recycler)

    private fun next() = host.findViewById<View>(R.id.fragment_player_next_button).performClick()

    /** The texts the rows show, top to bottom. */
    private fun shownTexts(): List<String> = (recycler()?.children ?: emptySequence()).flatMap { texts(it) }.filter { it.isNotBlank() }.toList()

    /**
     * Walks depth first, so a row's texts come out in child order.
     */
    private fun texts(view: View): Sequence<String> = when (view) {
        is TextView -> sequenceOf(view.text.toString())
        is android.view.ViewGroup -> view.children.flatMap { texts(it) }
        else -> emptySequence()
    }

    @Test
    fun slideRowsAreShownAnsweredAndSubmittedToTheNextSlide() {
        start(61)
        val texts = shownTexts()
        assertEquals("What needs doing?", texts.first())
        assertTrue(texts.toString(), texts.containsAll(listOf("Describe the task", "When?", "Today", "This week", "Not urgent", "Fence length, m")))

        host.findViewById<LTextField>(R.id.item_question_input_et).setText("Paint the fence")
        // The variant is found by its row text and clicked on its container view.
        recycler().children.first { "This week" in texts(it) }.findViewById<View>(R.id.item_question_radio_button_variant_container_ll).performClick()
        host.findViewById<LPrefixSuffixTextField>(R.id.item_question_number_single_input_et).setText("25")
        // Idling 400 ms lets the posted work from these edits run before next is clicked.
        idleFor(400)

        next()
        awaitMainUntil { idleFor(50); "Contacts" in shownTexts() }
        assertEquals(1, session(61).slideIndex)
        assertTrue(shownTexts().toString(), shownTexts().containsAll(listOf("Contacts", "Phone", "E-mail")))
        val given = session(61).answers
        // Answers are keyed by question id. The text answer is compared with its quotes, while the
        // variant id and the number compare without them.
        assertEquals("\"Paint the fence\"", given.getValue(1).single()["value"].toString())
        assertEquals("1", given.getValue(2).single()["id"].toString())
        assertEquals("25", given.getValue(6).single()["value"].toString())
    }

    @Test
    fun emptyRequiredAnswerIsRefusedUnderItsQuestion() {
        start(62)
        next()
        // Next on an empty required field keeps the player on slide 0 and shows the error among
        // the rows.
        awaitMainUntil { idleFor(50); "Describe the task is required" in shownTexts() }
        assertTrue("Contacts" !in shownTexts())
        assertEquals(0, session(62).slideIndex)
    }

    /**
     * Runs every task due within the given span of the main looper's clock.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
