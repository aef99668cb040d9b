package ru.quarevio.android.wizard.impl.slide.flat.view

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.DependencyProvider
import ru.quarevio.ErrorReporter
import ru.quarevio.FileRepositoryImpl
import ru.quarevio.FlatSlideComponentDependencies
import ru.quarevio.FlatSlideContext
import ru.quarevio.PlayerViewListener
import ru.quarevio.WizardAnswer
import ru.quarevio.WizardMeta
import ru.quarevio.WizardSlide
import ru.quarevio.android.wizard.impl.player.data.FragmentAnimationType
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeNavigator
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeScreen
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeSlide
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.player.presentation.testPlayerPresenter
import ru.quarevio.client.R
import ru.quarevio.client.wizard.map.MapKitViewCallback
import ru.quarevio.client.core.designsystem.textfield.prefixsuffix.LPrefixSuffixTextField
import ru.quarevio.client.core.designsystem.textfield.text.LTextField
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import server.wizard

/** The flat slide as the player shows it: its fragment over the player's presenter and the backend stand-in's wizard. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class FlatSlideFragmentTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val navigator = FakeNavigator()
    private val host = Robolectric.buildActivity(SlideHostActivity::class.java).setup().get()
    private val screen = hostedSlideScreen(host)
    private val presenter = testPlayerPresenter(screen, navigator, network, ioScope)

    init {
        host.player = presenter
    }

    @After
    fun stop() {
        presenter.cancelScope()
        ioScope.cancel()
        backend.stop()
    }

    private fun start() {
        presenter.onCreate(null)
        presenter.createScope()
        presenter.onStart()
        awaitMainUntil { screen.slides.isNotEmpty() }
        idleFor(100)
    }

    private fun recycler() = host.findViewById<RecyclerView>(R.id.flat_slide_recycler)

    /** The texts the rows show, top to bottom. */
    private fun shownTexts(): List<String> = recycler().children.flatMap { texts(it) }.filter { it.isNotBlank() }.toList()

    private fun texts(view: View): Sequence<String> = when (view) {
        is TextView -> sequenceOf(view.text.toString())
        is android.view.ViewGroup -> view.children.flatMap { texts(it) }
        else -> emptySequence()
    }

    @Test
    fun slideRowsAreShownAnsweredAndSubmittedToTheNextSlide() {
        start()
        val texts = shownTexts()
        assertEquals("What needs doing?", texts.first())
        assertTrue(texts.toString(), texts.containsAll(listOf("Describe the task", "When?", "Today", "This week", "Not urgent", "Fence length, m")))

        host.findViewById<LTextField>(R.id.item_question_input_et).setText("Paint the fence")
        recycler().children.first { "This week" in texts(it) }.findViewById<View>(R.id.item_question_radio_button_variant_container_ll).performClick()
        host.findViewById<LPrefixSuffixTextField>(R.id.item_question_number_single_input_et).setText("25")
        idleFor(400)

        awaitMainUntil { screen.slides.size == 2 || run { presenter.onNextButtonClicked(); false } }
        idleFor(100)
        assertEquals(102, screen.slides.last().id)
        assertTrue(shownTexts().toString(), shownTexts().containsAll(listOf("Contacts", "Phone", "E-mail")))
        val given = backend.state.wizard.sessions.getValue(navigator.sessionId!!).answers
        assertEquals("\"Paint the fence\"", given.getValue(1).single()["value"].toString())
        assertEquals("1", given.getValue(2).single()["id"].toString())
        assertEquals("25", given.getValue(6).single()["value"].toString())
    }

    @Test
    fun emptyRequiredAnswerIsRefusedUnderItsQuestion() {
        start()
        presenter.onNextButtonClicked()
        awaitMainUntil { "Describe the task is required" in shownTexts() }
        assertEquals(1, screen.slides.size)
        assertEquals(0, backend.state.wizard.sessions.getValue(navigator.sessionId!!).slideIndex)
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

/** The player's screen as far as the slide goes: each slide shown is a new flat slide in [host]. */
internal fun hostedSlideScreen(host: AppCompatActivity) = object : FakeScreen(FakeSlide()) {
    override fun showSlide(sessionId: String, title: String, geoCityId: String?, wizardMeta: WizardMeta?, slide: WizardSlide,
                           answers: List<WizardAnswer>, animation: FragmentAnimationType) {
        super.showSlide(sessionId, title, geoCityId, wizardMeta, slide, answers, animation)
        // As the player's screen does: a new flat slide with the slide in its arguments.
        val fragment = FlatSlideFragment().apply {
            arguments = Bundle().apply { putParcelable("ARG_MODULE_CONTEXT", FlatSlideContext(sessionId, slide, answers, geoCityId, wizardMeta, title)) }
        }
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment, "FLAT_SLIDE_FRAGMENT_TAG").commitNow()
        this.slide = fragment.getPresenterView()
    }
}

/** Hosts the flat slide as the player's screen does: it hands the slide the player and the app's services. */
class SlideHostActivity : AppCompatActivity(), DependencyProvider {
    lateinit var player: PlayerViewListener

    override val dependencies: Map<Class<*>, Any>
        get() = mapOf(FlatSlideComponentDependencies::class.java to object : FlatSlideComponentDependencies {
            override fun requiredDependency() = player
            override fun resourceProvider() = AndroidResourceProvider(this@SlideHostActivity)
            override fun fileRepository() = FileRepositoryImpl(this@SlideHostActivity)
            override fun errorReporter() = object : ErrorReporter { override fun report(error: Throwable?) = throw error!! }
            override fun wizardCallback() = null
            override fun mapViewCallback() = MapKitViewCallback()
        })
}
