/*
 * Opens the create-order screen in AppActivity through Robolectric for a service the client
 * picked, and works the wizard player inside it against the test's backend. The init block runs
 * before host is opened. It pauses the choreographer, signs the client in, saves a city and sets
 * FLAG_EMPTY_SUBTITLE in the flags preferences; the @After method empties the draft storage and
 * those flags again. Each test starts with open, which routes to the service and insists the form
 * is current after 50 ms, then drives the slides with the field, next and awaitShown helpers. The
 * tests cover four cases: a full order whose photo goes to UploadPhotoService, back navigation to
 * search, an active order of the same service offered in a dialog, and a submit the backend
 * refuses.
 */
package ru.quarevio.client.modules.createorder.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import ru.quarevio.City
import ru.quarevio.CreateOrderComponent
import ru.quarevio.OrderContext
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.text.LTextField
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.createorder.domain.CreateOrderRepositoryImpl
import ru.quarevio.client.modules.order.view.OrderFragment
import ru.quarevio.client.modules.sagesearch.view.SageSearchFragment
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.client.service.UploadPhotoService
import server.wizard

/** The create-order screen as AppActivity opens it for a service the client picked, with the wizard player inside it, over the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class CreateOrderFragmentTest : AppBackendTest() {
    private val app = AppActivityDriver.app
    private val client = backend.state.accounts.account(phone = "79005550302", name = "Olga")

    init {
        // The order screen that opens at the end nudges its advice cards for ever; frames come only as the test's
        // clock goes on, so the looper can go idle between them.
        ShadowChoreographer.setPaused(true)
        AppActivityDriver.signInClient(backend, client.id)
        // This is the client's city for every test; the first test asserts the empty-specialists
        // text shown for it.
        PreferencesCityStorage(app).saveCity(City("c-none", "Nowhere"))
        // commit writes synchronously, so the flag is in place before host below is opened.
        app.getSharedPreferences("flags", Context.MODE_PRIVATE).edit().putBoolean(CreateOrderRepositoryImpl.FLAG_EMPTY_SUBTITLE, true).commit()
    }

    private val host: AppActivity = AppActivityDriver.open()

    @After
    fun forget() {
        app.getSharedPreferences(CreateOrderComponent.DRAFT_STORAGE, Context.MODE_PRIVATE).edit().clear().commit()
        // The flags file is cleared as well, so FLAG_EMPTY_SUBTITLE does not outlive the test.
        app.getSharedPreferences("flags", Context.MODE_PRIVATE).edit().clear().commit()
    }

    /** The client picks the service in the search or the catalogue: the app's router opens its order. */
    private fun open(serviceId: Int) {
        // Only 50 ms of clock pass before the assertion, so the router must show
        // CreateOrderFragment within that time. The duplicate-order test relies on the fragment
        // being current while its dialog shows.
        host.goToSearchCreateOrder(PServiceInfo(serviceId, "Plumbing", projectId = "p1"))
        idleFor(50)
        assertTrue(host.currentFragment is CreateOrderFragment)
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

    /**
     * Searches depth first and returns the first view whose text equals text exactly, unlike
     * texts, which the tests search with in. A ViewGroup yields its first matching descendant; any
     * other view yields null.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> children.firstNotNullOfOrNull { it.withText(text) }
        else -> null
    }

    /** The client adds [photo] to the slide's file question through the system's picker. */
    private fun addPhoto(photo: Uri) {
        // The !! fails the test at once if no view shows the add-file label.
        host.window.decorView.withText(app.getString(R.string.wizard_file_add))!!.performClick()
        idleFor(50)
        // The add button shows a list dialog; its first entry must start the content picker that
        // is checked below.
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(0)
        idleFor(50)
        // Reading nextStartedActivityForResult takes the intent off Robolectric's queue, so a
        // later call sees only newer starts.
        val pick = shadowOf(host).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Delivers RESULT_OK with the photo's Uri as data to the request the activity started, as
        // a picker returning that file would.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        // 400 ms of clock let the result's work run on the main looper before the caller moves on.
        idleFor(400)
    }

    @Test
    fun theWizardsAnswersAndPhotoMakeTheClientsOrderWhichOpens() {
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
        // A real 30 by 30 PNG is written into the cache dir so the Uri points at a readable file.
        // use closes the stream before the picker hands the file back.
        val photo = Uri.fromFile(File(app.cacheDir, "fence.png").apply {
            outputStream().use { Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        })
        addPhoto(photo)
        next()
        // any waits without failing on duplicates; single then asserts there is exactly one such
        // order and throws if there are two.
        awaitMainUntil { backend.state.data.orders.orders.values.any { it.ownerId == client.id && it.description == "Paint the fence" } }
        val order = backend.state.data.orders.orders.values.single { it.ownerId == client.id && it.description == "Paint the fence" }
        assertEquals(41, order.serviceId)

        // The screen hands the wizard's photo to the upload service with the new order; Android starts it.
        val upload = AppActivityDriver.waitFor { shadowOf(app).nextStartedService }
        assertEquals(listOf(photo), upload.getParcelableArrayListExtra<Uri>("arg_photo_uris"))
        // Robolectric does not run a started service by itself. The test builds it from the
        // captured intent and calls onStartCommand with flags 0 and start id 1.
        val service = Robolectric.buildService(UploadPhotoService::class.java, upload).create().startCommand(0, 1)
        awaitMainUntil { order.files.isNotEmpty() }
        // Each file id on the order is looked up in the backend's files, and getValue throws if
        // the id is missing. The one file must be of type Image.
        assertEquals(listOf("Image"), order.files.map { backend.files.files.getValue(it.toInt()).type })
        awaitShown { host.currentFragment is OrderFragment }
        // destroy runs after the checks, so the service stays alive while the upload and
        // navigation complete.
        service.destroy()
    }

    @Test
    fun backFromTheFormReturnsToTheSearchItWasOpenedFrom() {
        // Search is put on the back stack first, so back from the form has a screen to return to.
        host.goToSageSearch()
        idleFor(50)
        open(44)
        awaitShown { "What needs doing?" in shownTexts() }
        @Suppress("DEPRECATION")
        host.onBackPressed()
        awaitShown { host.currentFragment is SageSearchFragment }
    }

    @Test
    fun anActiveOrderOfTheServiceOffersItInsteadOfTheWizard() {
        // An order of the same service, 42, already exists for the client before the form opens.
        val existing = backend.state.data.orders.create(client.id).apply { serviceId = 42 }
        open(42)
        // The dialog is polled through ShadowDialog because it lives in a window of its own,
        // outside what shownTexts reads.
        awaitShown { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.createorder_duplicate_title), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The wizard's first question is absent: the dialog comes instead of the slides.
        assertTrue("What needs doing?" !in shownTexts())

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitShown { host.currentFragment is OrderFragment }
        // The order screen's arguments carry the existing order's id, so the positive button
        // opened that order rather than a new one.
        assertEquals(existing.id, host.currentFragment!!.requireArguments().getParcelable<OrderContext>("EXTRA_MODULE_CONTEXT")?.orderId)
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
        // The form stays on the same slide, and no order of service 43 was created for the client.
        assertTrue("What needs doing?" in shownTexts())
        assertTrue(backend.state.data.orders.orders.values.none { it.ownerId == client.id && it.serviceId == 43 })
    }
}
