/*
 * Exercises the wizard player inside the create-order screen of a real AppActivity, backed by the
 * backend server from AppBackendTest. Each test replaces or empties the server's wizard slides,
 * opens create order for a service and then polls the window's visible text until the expected
 * slide or banner appears. The assertions reach the player through CreateOrderFragment's child
 * fragment manager under "WIZARD_TAG". They cover three things: an address question opening
 * MapSuggestFragment, a dialog button starting the app-details settings screen, and a retry after
 * a failed first load.
 */
package ru.quarevio.android.wizard.impl.player.view

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.quarevio.DialogBuilder
import ru.quarevio.City
import ru.quarevio.MapSuggestContext
import ru.quarevio.PlayerScreen
import ru.quarevio.android.wizard.impl.mapsuggest.view.MapSuggestFragment
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.error.BannerView
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.createorder.view.CreateOrderFragment
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.truncate
import server.WizardQuestion
import server.WizardSlideDef
import server.wizard

/** The wizard player's screen in the create-order screen that AppActivity opens, over the backend stand-in: its router as the slide's rows use it, its errors. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class PlayerFragmentTest : AppBackendTest() {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * An account created on the server for the signed-in client.
     */
    private val client = backend.state.accounts.account(phone = "79005550304", name = "Zoya")

    /**
     * Property initializers and init blocks run in declaration order, so sign-in and the saved
     * city are in place before `host` opens the activity.
     */
    init {
        AppActivityDriver.signInClient(backend, client.id)
        PreferencesCityStorage(app).saveCity(City("c1", "Moscow"))
    }

    private val host: AppActivity = AppActivityDriver.open()

    /** The create-order screen of [serviceId], as the app's router opens it for a service the client picked. */
    private fun openCreateOrder(serviceId: Int) = host.goToSearchCreateOrder(PServiceInfo(serviceId, "Moving", projectId = "p1"))

    /**
     * Depth-first over the view tree, keeping the text of only those TextViews that are actually
     * shown.
     */
    private fun texts(view: View): Sequence<String> = when (view) {
        is TextView -> sequenceOf(view.text.toString()).filter { view.isShown }
        is ViewGroup -> view.children.flatMap { texts(it) }
        else -> emptySequence()
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun anAddressQuestionOpensTheAddressSearchThroughThePlayersRouter() {
        // Leaves a single slide, 400, whose only question is a required YandexGeo address question
        // with id 9.
        backend.state.wizard.slides.apply { clear(); add(WizardSlideDef(400, "Where", listOf(WizardQuestion(9, "YandexGeo", "Address", required = true)))) }
        openCreateOrder(44)
        // Each poll advances the looper's clock by 50 ms before looking for the slide title.
        awaitMainUntil { idleFor(50); "Where" in texts(host.window.decorView) }

        host.findViewById<View>(R.id.question_geo_input_address).performClick()
        // The player fragment is nested: it is a child of the create-order fragment and is found
        // under "WIZARD_TAG".
        val player = host.supportFragmentManager.findFragmentByTag(CreateOrderFragment.TAG)!!.childFragmentManager.findFragmentByTag("WIZARD_TAG")!!
        awaitMainUntil { idleFor(50); player.childFragmentManager.findFragmentByTag(MapSuggestFragment.TAG) != null }
        val search = player.childFragmentManager.findFragmentByTag(MapSuggestFragment.TAG)!!
        // The search screen is opened for the question that was clicked, so its context id is the
        // question id, 9.
        assertEquals(9, search.requireArguments().getParcelable<MapSuggestContext>("module_context")!!.contextId)
    }

    @Test
    fun theAddressQuestionsDialogConfirmOpensTheAppsSettings() {
        backend.state.wizard.slides.apply { clear(); add(WizardSlideDef(400, "Where", listOf(WizardQuestion(9, "YandexGeo", "Address", required = true)))) }
        openCreateOrder(44)
        awaitMainUntil { idleFor(50); "Where" in texts(host.window.decorView) }
        val player = host.supportFragmentManager.findFragmentByTag(CreateOrderFragment.TAG)!!.childFragmentManager.findFragmentByTag("WIZARD_TAG") as PlayerScreen
        // The dialog comes from a DialogBuilder whose truncate block for the
        // GEO_ACTION_ERROR_PERMISSION_CONFIRM key sets its text to "Settings".
        player.showDialog(DialogBuilder().apply { truncate("GEO_ACTION_ERROR_PERMISSION_CONFIRM") { text = "Settings" } })
        awaitMainUntil { idleFor(50); ShadowDialog.getLatestDialog()?.isShowing == true }

        // Walks up from the "Settings" label to the first ancestor with a click listener, because
        // the label itself may not be the clickable view.
        generateSequence(ShadowDialog.getLatestDialog().window!!.decorView.findViewWithText("Settings")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idleFor(50)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity?.action)
    }

    @Test
    fun aFailedFirstLoadShowsItsErrorAndRetryLoadsTheSlide() {
        // The slides are copied before clearing so the same list can be restored for the retry.
        val slides = backend.state.wizard.slides.toList()
        backend.state.wizard.slides.clear()
        openCreateOrder(45)
        val retry = app.getString(R.string.error_retry)
        awaitMainUntil { idleFor(50); retry in texts(host.window.decorView) }

        backend.state.wizard.slides.addAll(slides)
        // The retry label lives inside a BannerView; the click goes to that banner's action view.
        generateSequence<View>(host.window.decorView.findViewWithText(retry)) { it.parent as? View }
            .filterIsInstance<BannerView>().first().binding.action.performClick()
        // After the retry, the first restored slide's title becomes visible.
        awaitMainUntil { idleFor(50); slides.first().title in texts(host.window.decorView) }
    }

    /**
     * Returns the first match in depth-first order, comparing the whole text exactly.
     */
    private fun View.findViewWithText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> children.firstNotNullOfOrNull { it.findViewWithText(text) }
        else -> null
    }
}
