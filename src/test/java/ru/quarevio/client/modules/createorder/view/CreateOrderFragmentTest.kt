package ru.quarevio.client.modules.createorder.view

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.quarevio.City
import ru.quarevio.CreateOrderComponent
import ru.quarevio.Credential
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.MainApplication
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.PreferencesUserSession
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.text.LTextField
import ru.quarevio.client.modules.createorder.domain.CreateOrderRepositoryImpl
import ru.quarevio.client.objects.UcWizardConfig
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.wizard

/** The create-order screen with the wizard player inside it, as a signed-in client, over the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class CreateOrderFragmentTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val client = backend.state.accounts.account(phone = "79005550302", name = "Olga")
    private val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val host = screen.get()

    init {
        val token = backend.state.issueToken("CLIENT", client.id).token
        MainApplication.PreferencesCredentialStore(app).save(Credential(token, JwtCredentialType.CLIENT))
        PreferencesUserSession(app, "").apply { setId(client.id.toInt()); setToken(token) }
        PreferencesCityStorage(app).saveCity(City("c-none", "Nowhere"))
        app.getSharedPreferences("flags", Context.MODE_PRIVATE).edit().putBoolean(CreateOrderRepositoryImpl.FLAG_EMPTY_SUBTITLE, true).commit()
    }

    @After
    fun forget() {
        screen.pause().stop().destroy()
        app.getSharedPreferences(CreateOrderComponent.DRAFT_STORAGE, Context.MODE_PRIVATE).edit().clear().commit()
        app.getSharedPreferences("flags", Context.MODE_PRIVATE).edit().clear().commit()
    }

    private fun open(serviceId: Int) {
        val config = UcWizardConfig(PServiceInfo(serviceId, "Plumbing", projectId = "p1"))
        val fragment = CreateOrderFragment.newInstance(config, host, null, FromSection.PAGE_SERVICE_SEARCH)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun texts(view: View): Sequence<String> = when (view) {
        is TextView -> sequenceOf(view.text.toString()).filter { view.isShown }
        is ViewGroup -> view.children.flatMap { texts(it) }
        else -> emptySequence()
    }

    private fun shownTexts() = texts(host.window.decorView).toList()

    /** The first text field of the slide (its first question's). */
    private fun field(): LTextField = host.findViewById(R.id.item_question_input_et)

    private fun next() = host.findViewById<View>(R.id.fragment_player_next_button).performClick()

    /** As awaitMainUntil, letting the screen lay out between the checks. */
    private fun awaitShown(condition: () -> Boolean) = awaitMainUntil { idleFor(50); condition() }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun theWizardStartsInTheScreenAndItsAnswersMakeTheClientsOrder() {
        open(41)
        awaitShown { "What needs doing?" in shownTexts() }
        // No specialist works in the client's city: the screen says so under its title.
        awaitShown { app.getString(R.string.create_order_empty_specialists) in shownTexts() }

        field().setText("Paint the fence")
        host.findViewById<ViewGroup>(R.id.flat_slide_recycler).children.first { "Today" in texts(it) }
            .findViewById<View>(R.id.item_question_radio_button_variant_container_ll).performClick()
        idleFor(400)
        next()
        awaitShown { "Contacts" in shownTexts() }

        host.findViewById<android.widget.EditText>(R.id.phone_text).setText("9001112233")
        idleFor(400)
        next()
        awaitMainUntil { backend.state.data.orders.orders.values.any { it.ownerId == client.id && it.description == "Paint the fence" } }
        val order = backend.state.data.orders.orders.values.single { it.ownerId == client.id && it.description == "Paint the fence" }
        assertEquals(41, order.serviceId)
    }

    @Test
    fun aStepTheBackendRefusesShowsItsError() {
        open(43)
        awaitShown { "What needs doing?" in shownTexts() }
        field().setText("Fix the tap")
        host.findViewById<ViewGroup>(R.id.flat_slide_recycler).children.first { "Today" in texts(it) }
            .findViewById<View>(R.id.item_question_radio_button_variant_container_ll).performClick()
        idleFor(400)
        // The session ends on the backend's side: the submit is refused, and the screen says why.
        backend.state.wizard.sessions.clear()
        next()
        awaitShown { shownTexts().any { it.startsWith("Unknown session") } }
        assertTrue("What needs doing?" in shownTexts())
        assertTrue(backend.state.data.orders.orders.values.none { it.ownerId == client.id && it.serviceId == 43 })
    }

    companion object {
        private lateinit var backend: BackendServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = BackendServer.start()
            System.setProperty(MainApplication.BACKEND_PROPERTY, backend.url)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            backend.stop()
            System.clearProperty(MainApplication.BACKEND_PROPERTY)
        }
    }
}
