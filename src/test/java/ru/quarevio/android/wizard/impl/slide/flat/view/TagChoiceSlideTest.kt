package ru.quarevio.android.wizard.impl.slide.flat.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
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
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import server.WizardQuestion
import server.WizardSlideDef
import server.wizard

/** A tag choice question in the flat slide as the app shows it, in the create-order screen's player: its tags come through the app's wizard dependencies. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class TagChoiceSlideTest : AppBackendTest() {
    private val app = AppActivityDriver.app
    private val client = backend.state.accounts.account(phone = "79005550307", name = "Inna")

    init {
        AppActivityDriver.signInClient(backend, client.id)
        PreferencesCityStorage(app).saveCity(City("c1", "Moscow"))
    }

    private val host: AppActivity = AppActivityDriver.open()

    /** The text views the slide's rows show, laid out. */
    private fun shown(): List<TextView> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        fun views(view: View): Sequence<TextView> = when (view) {
            is TextView -> sequenceOf(view)
            is ViewGroup -> view.children.flatMap { views(it) }
            else -> emptySequence()
        }
        return views(host.findViewById<RecyclerView?>(R.id.flat_slide_recycler) ?: return emptyList()).toList()
    }

    @Test
    fun slideOffersTheSourcesTagsAndTheTagTappedIsSent() {
        backend.state.wizard.slides.apply {
            clear()
            add(WizardSlideDef(140, "Rooms", listOf(WizardQuestion(50, "Choice", "Which rooms?", required = true, arity = "Multi", tagsDataSource = "services.tags"))))
        }
        host.goToSearchCreateOrder(PServiceInfo(63, "Cleaning", projectId = "p1"))
        awaitMainUntil { shown().map { it.text.toString() }.containsAll(listOf("Which rooms?", "Bathroom", "Kitchen", "Urgent")) }

        shown().first { it.text.toString() == "Kitchen" }.performClick()
        host.findViewById<View>(R.id.fragment_player_next_button).performClick()
        awaitMainUntil { backend.state.wizard.orders.isNotEmpty() }
        assertEquals("12", backend.state.wizard.orders.single().answers.getValue(50).single()["id"].toString())
    }
}
