package ru.quarevio.android.wizard.impl.player.view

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
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.quarevio.City
import ru.quarevio.Credential
import ru.quarevio.MapSuggestContext
import ru.quarevio.android.wizard.impl.mapsuggest.view.MapSuggestFragment
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.MainApplication
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.PreferencesUserSession
import ru.quarevio.client.R
import ru.quarevio.client.modules.createorder.view.CreateOrderFragment
import ru.quarevio.client.objects.UcWizardConfig
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.WizardQuestion
import server.WizardSlideDef
import server.wizard

/** The wizard player's router as its slide's rows use it, in the create-order screen over the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class PlayerRouterTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val client = backend.state.accounts.account(phone = "79005550304", name = "Zoya")
    private val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val host = screen.get()

    init {
        val token = backend.state.issueToken("CLIENT", client.id).token
        MainApplication.PreferencesCredentialStore(app).save(Credential(token, JwtCredentialType.CLIENT))
        PreferencesUserSession(app, "").apply { setId(client.id.toInt()); setToken(token) }
        PreferencesCityStorage(app).saveCity(City("c1", "Moscow"))
    }

    @After
    fun close() = screen.pause().stop().destroy().let {}

    private fun texts(view: View): Sequence<String> = when (view) {
        is TextView -> sequenceOf(view.text.toString()).filter { view.isShown }
        is ViewGroup -> view.children.flatMap { texts(it) }
        else -> emptySequence()
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun anAddressQuestionOpensTheAddressSearchThroughThePlayersRouter() {
        backend.state.wizard.slides.apply { clear(); add(WizardSlideDef(400, "Where", listOf(WizardQuestion(9, "YandexGeo", "Address", required = true)))) }
        val config = UcWizardConfig(PServiceInfo(44, "Moving", projectId = "p1"))
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CreateOrderFragment.newInstance(config, host, null, FromSection.PAGE_SERVICE_SEARCH)).commitNow()
        awaitMainUntil { idleFor(50); "Where" in texts(host.window.decorView) }

        host.findViewById<View>(R.id.question_geo_input_address).performClick()
        val player = host.supportFragmentManager.fragments.single().childFragmentManager.findFragmentByTag("WIZARD_TAG")!!
        awaitMainUntil { idleFor(50); player.childFragmentManager.findFragmentByTag(MapSuggestFragment.TAG) != null }
        val search = player.childFragmentManager.findFragmentByTag(MapSuggestFragment.TAG)!!
        assertEquals(9, search.requireArguments().getParcelable<MapSuggestContext>("module_context")!!.contextId)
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
