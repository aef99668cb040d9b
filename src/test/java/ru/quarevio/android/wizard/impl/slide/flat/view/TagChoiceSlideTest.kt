package ru.quarevio.android.wizard.impl.slide.flat.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeNavigator
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.player.presentation.testPlayerPresenter
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.shared.network.TestNetwork
import server.WizardQuestion
import server.WizardSlideDef
import server.wizard

/** A tag choice question in the flat slide as the player shows it: its tags come through the app's wizard dependencies. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class TagChoiceSlideTest : AppBackendTest() {
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val navigator = FakeNavigator()
    private val host = Robolectric.buildActivity(SlideHostActivity::class.java).setup().get()
    private val screen = hostedSlideScreen(host)
    private val presenter = testPlayerPresenter(screen, navigator, TestNetwork(backend.url), ioScope)

    init {
        host.player = presenter
    }

    @After
    fun stop() {
        presenter.cancelScope()
        ioScope.cancel()
    }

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
        presenter.onCreate(null)
        presenter.createScope()
        presenter.onStart()
        awaitMainUntil { shown().map { it.text.toString() }.containsAll(listOf("Which rooms?", "Bathroom", "Kitchen", "Urgent")) }

        shown().first { it.text.toString() == "Kitchen" }.performClick()
        presenter.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        assertEquals("12", backend.state.wizard.orders.single().answers.getValue(50).single()["id"].toString())
    }
}
