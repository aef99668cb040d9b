/*
 * Builds a minimal screen on BaseFragment and checks how the base fragment renders each state. It
 * covers the loading child, the full-screen no-internet error with its retry and client-log
 * record, the second failure, a banner from an alert event, a dialog command whose picked action
 * returns to the view model, and a skeleton replaced by content. NotesViewModel changes state
 * through setState, postCommand, sendEvent and launchWork. NotesFragment gives its root
 * FrameLayout an id that is also the router container, so child fragments land in the root. It
 * renders the payload text into the root's tag, where tests read it.
 */
package ru.quarevio.client.core.mvvm.view

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.parcelize.Parcelize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AlertData
import ru.quarevio.ChildContainerConfig
import ru.quarevio.DialogFactory
import ru.quarevio.DialogResult
import ru.quarevio.EmptyDialogResult
import ru.quarevio.ErrorData
import ru.quarevio.ErrorState
import ru.quarevio.InjectionComponent
import ru.quarevio.LoadingFragment
import ru.quarevio.LoadingState
import ru.quarevio.ScreenPayload
import ru.quarevio.SkeletonSettings
import ru.quarevio.StateRenderer
import ru.quarevio.ViewState
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.networking.NoNetworkException
import ru.quarevio.client.core.mvvm.BaseViewModel

@Parcelize
data class NotesPayload(val text: String) : ScreenPayload

/**
 * With no arguments this is the default state: no payload, no loading and no error. withErrorState
 * copies it with only the error replaced.
 */
@Parcelize
data class NotesState(
    override val payload: NotesPayload? = null,
    override val loadingState: LoadingState = LoadingState.None,
    override val error: ErrorState? = null
) : ViewState<NotesPayload> {
    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)
}

@Parcelize
object NotesModule : InjectionComponent

/**
 * Records retries and dialog results so tests can assert on them.
 */
class NotesViewModel : BaseViewModel<NotesPayload, NotesState>() {
    var retries = 0
    val messages = mutableListOf<Pair<String, DialogResult>>()

    /**
     * Errors go through the application's tracker, and the first test finds its report in
     * backend.clientLog.
     */
    override val errorTracker = ApplicationProvider.getApplicationContext<MainApplication>().errorTracker
    override val errorScreenName = "Notes"

    override fun createErrorAction(state: NotesState): (ErrorData) -> Unit = {}
    override fun onStateInitialized() = Unit
    override fun createDefaultState() = NotesState()
    /**
     * Counts the retry and sets a fresh loaded state. Its error is null, so the error screen goes
     * away.
     */
    override fun onRetry() {
        retries++
        setState(NotesState(payload = NotesPayload("loaded")))
    }

    override fun onMessage(resultKey: String, result: DialogResult) {
        messages += resultKey to result
    }

    /**
     * Posts a dialog with two actions whose keys action_delete and action_keep are also the tags
     * the test taps.
     */
    fun askToDelete() = postCommand(DialogFactory.build {
        title = "Delete the note?"
        addAction("action_delete") { text = "Delete" }
        addAction("action_keep") { text = "Keep" }
    })

    /**
     * copy keeps the payload and error and only switches loading on.
     */
    fun load() = setState(requireState().copy(loadingState = LoadingState.Loading))
    /**
     * Asks for a skeleton with the banner layout; getSkeletonState below ignores the layout and
     * always shows SkeletonFragment.
     */
    fun sketch() = setState(requireState().copy(loadingState = LoadingState.Skeleton(R.layout.banner)))
    fun show(text: String) = setState(NotesState(payload = NotesPayload(text)))
    /**
     * The work throws NoNetworkException, which the test expects to render as the no-internet
     * full-screen error.
     */
    fun failOffline() = launchWork { throw NoNetworkException() }
    /**
     * Sends the alert as an event, not a state, and the test finds it as a banner in the
     * activity's content view.
     */
    fun saved() = sendEvent(AlertData(title = "Saved", message = "Note saved"))
}

class NotesBinding(private val root: FrameLayout) : ViewBinding {
    override fun getRoot(): View = root
}

/**
 * Has no content; tests recognise the skeleton only by this type.
 */
class SkeletonFragment : Fragment()

class NotesFragment : BaseFragment<NotesBinding, NotesPayload, NotesState, NotesViewModel, NotesModule>() {
    /**
     * Generated once per fragment and used both as the root's id and as the router container.
     */
    private val containerId = View.generateViewId()
    /**
     * A new provider on every read still returns one view model, because ViewModelProvider keeps
     * instances by class in the fragment's store.
     */
    val model get() = ViewModelProvider(this, getViewModelFactory())[NotesViewModel::class.java]

    override fun getRouter() = ChildContainerConfig(containerId)
    override fun setModuleContext(moduleContext: NotesModule?) = Unit
    override fun getViewModelClass() = NotesViewModel::class
    /**
     * NewInstanceFactory builds NotesViewModel through its no-argument constructor.
     */
    override fun getViewModelFactory(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
    override fun bindViewModel(binding: NotesBinding, output: NotesViewModel) = Unit
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        NotesBinding(FrameLayout(inflater.context).apply { id = containerId })

    override fun getSkeletonState(binding: NotesBinding, layoutRes: Int) =
        SkeletonSettings.Shown(containerId) { SkeletonFragment() }

    override fun configureBuilder(builder: StateRenderer.Builder<NotesPayload>, binding: NotesBinding) {
        // Payload text goes into the root view's tag so tests can read what was rendered.
        builder.bind(NotesPayload::text) { binding.root.tag = it }
    }
}

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest : AppBackendTest() {

    /**
     * commitNow adds the fragment synchronously, so its view and view model exist before each test
     * runs.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val fragment = NotesFragment().also {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Looks up child fragments by tag in the fragment's own child manager.
     */
    private fun child(tag: String) = fragment.childFragmentManager.findFragmentByTag(tag)

    @Test
    fun showsLoadingThenTheFullScreenErrorWhoseButtonRetries() {
        fragment.model.load()
        idle()
        assertTrue(child("LoadingFragment") is LoadingFragment)

        fragment.model.failOffline()
        idle()
        // Showing the error removes the loading child.
        assertNull(child("LoadingFragment"))
        // The full-screen error reaches the client log as an error of the screen.
        val until = System.currentTimeMillis() + 5000
        // The log record arrives asynchronously, so this polls for up to five seconds; single
        // below fails unless exactly one arrived.
        while (backend.clientLog.records.isEmpty() && System.currentTimeMillis() < until) Thread.sleep(20)
        val record = backend.clientLog.records.single()
        assertEquals("50", record["level"]!!.jsonPrimitive.content)
        // errorScreenName "Notes" appears under data.profi.page.type.
        assertEquals("Notes", record["data"]!!.jsonObject["profi"]!!.jsonObject["page"]!!.jsonObject["type"]!!.jsonPrimitive.content)
        val error = child("ru.quarevio.client.features.fullscreenerror.view.FullscreenErrorFragment")!!.requireView()
        assertEquals(
            activity.getString(R.string.error_no_internet_title),
            error.findViewById<TextView>(R.id.fullscreen_error_title).text.toString()
        )

        // The retry button calls onRetry, which removes the error screen and renders "loaded" into
        // the tag.
        error.findViewById<View>(R.id.fullscreen_error_button).performClick()
        idle()
        assertEquals(1, fragment.model.retries)
        assertNull(child("ru.quarevio.client.features.fullscreenerror.view.FullscreenErrorFragment"))
        assertEquals("loaded", fragment.requireView().tag)
    }

    @Test
    fun aSecondFailureKeepsTheFullScreenErrorShown() {
        fragment.model.failOffline()
        idle()
        // The second failure arrives while the error is already shown, and the error must stay.
        fragment.model.failOffline()
        idle()
        assertNotNull(child("ru.quarevio.client.features.fullscreenerror.view.FullscreenErrorFragment"))
    }

    @Test
    fun showsABannerFromAnAlertEvent() {
        fragment.model.saved()
        idle()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertNotNull(content.findViewById(R.id.banner_text))
        assertEquals("Saved", content.findViewById<TextView>(R.id.banner_text).text.toString())
        assertEquals("Note saved", content.findViewById<TextView>(R.id.banner_title).text.toString())
    }

    @Test
    fun aDialogItOpensHandsThePickedActionBackToTheViewModel() {
        fragment.model.askToDelete()
        idle()
        // The dialog is found by its class name used as tag.
        val dialog = fragment.childFragmentManager.findFragmentByTag(
            "ru.quarevio.client.features.dialog.view.AlertDialogFragment"
        ) as DialogFragment
        val window = dialog.requireDialog().window!!.decorView
        assertEquals("Delete the note?", window.findViewById<TextView>(R.id.dialog_alert_title).text.toString())

        window.findViewWithTag<View>("action_delete").performClick()
        idle()
        // A plain action comes back once, keyed by its name with EmptyDialogResult, and the dialog
        // fragment is removed.
        assertEquals(listOf("action_delete" to EmptyDialogResult), fragment.model.messages)
        assertNull(fragment.childFragmentManager.findFragmentByTag(
            "ru.quarevio.client.features.dialog.view.AlertDialogFragment"
        ))
    }

    @Test
    fun aSkeletonStandsInForTheContentUntilItArrives() {
        fragment.model.sketch()
        idle()
        // The skeleton child is added under the tag SKELETON_FRAGMENT_TAG.
        assertTrue(child("SKELETON_FRAGMENT_TAG") is SkeletonFragment)

        fragment.model.show("first note")
        idle()
        // Content arriving removes the skeleton child and renders its text.
        assertNull(child("SKELETON_FRAGMENT_TAG"))
        assertEquals("first note", fragment.requireView().tag)
    }
}
