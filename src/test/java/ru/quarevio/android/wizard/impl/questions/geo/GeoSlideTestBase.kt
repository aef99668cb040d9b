/*
 * Base for geo question tests. It uses the backend from AppBackendTest and wraps the player's
 * screen in DialogScreen, which records dialogs and error messages. It builds the flat slide with
 * GeoDependencies that use the app's PermissionCheckerImpl and the geocoder from the application's
 * WizardDependencies. Subclasses call given to put one question on the server, then start, then
 * bind holders with bound and drive them, calling idle to let debounced work run. After each test,
 * stop cancels the player's scope and both coroutine scopes.
 */
package ru.quarevio.android.wizard.impl.questions.geo

import android.content.Context
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.joda.time.DateTime
import org.junit.After
import org.robolectric.RuntimeEnvironment
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.DialogBuilder
import ru.quarevio.ErrorReporter
import ru.quarevio.FileRepositoryImpl
import ru.quarevio.FlatSlideContext
import ru.quarevio.FlatSlidePresenter
import ru.quarevio.FlatSlideView
import ru.quarevio.GeoDependencies
import ru.quarevio.ListItem
import ru.quarevio.PlayerScreen
import ru.quarevio.TimeTableContext
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeNavigator
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeScreen
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeSlide
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.player.presentation.testPlayerPresenter
import ru.quarevio.client.R
import ru.quarevio.permissionchecker.PermissionCheckerImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.DependencyProvider
import ru.quarevio.WizardDependencies
import ru.quarevio.client.AppBackendTest
import server.WizardQuestion
import server.WizardSlideDef
import server.wizard

/**
 * The player over the backend stand-in with a flat slide whose geo questions ask the device through the
 * app's own permission checker and name places through the app's geocoder.
 */
abstract class GeoSlideTestBase : AppBackendTest() {
    /**
     * Built during construction from the backend that AppBackendTest sets up; Kotlin runs the
     * superclass initialiser first, so that backend already exists here.
     */
    private val network = TestNetwork(backend.url)
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val slideScope = MainScope()
    /**
     * The application itself; geocoder casts it to DependencyProvider.
     */
    protected val context: Context = RuntimeEnvironment.getApplication()
    protected val flatView = RowsView()
    protected val navigator = FakeNavigator()
    /**
     * Receives the slides and everything else DialogScreen does not override.
     */
    private val fakeScreen = FakeScreen(FakeSlide())
    /** The player's screen; it keeps the last dialog shown. */
    protected val screen = DialogScreen(fakeScreen)
    /**
     * The player talks to the wrapping screen, so its dialogs and error messages land in
     * DialogScreen.
     */
    protected val player = testPlayerPresenter(screen, navigator, network, ioScope)
    /**
     * Themed parent that inflate uses for layout params.
     */
    private val parent = FrameLayout(ContextThemeWrapper(context, R.style.AppTheme))

    @After
    fun stop() {
        player.cancelScope()
        slideScope.cancel()
        ioScope.cancel()
    }

    /** Starts the wizard and shows its first slide as the player's screen does. */
    protected fun start(): FlatSlidePresenter {
        player.onCreate(null)
        player.createScope()
        player.onStart()
        // Waits on fakeScreen, because DialogScreen passes the slides through to it.
        awaitMainUntil { fakeScreen.slides.isNotEmpty() }
        // Needs the player started: it reads the navigator's session id with !! and the last slide
        // received. fakeScreen.slide is set before onViewCreated runs.
        return FlatSlidePresenter(
            flatView, FlatSlideContext(navigator.sessionId!!, fakeScreen.slides.last(), emptyList(), null, null, "Fence"), player,
            AndroidResourceProvider(context), FileRepositoryImpl(context),
            object : ErrorReporter { override fun report(error: Throwable?) = throw error!! },
            null, slideScope, GeoDependencies(context, PermissionCheckerImpl(context), null, null, geocoder)
        ).also { fakeScreen.slide = it; it.onViewCreated() }
    }

    /** The slide's screen: it keeps the rows last shown. */
    class RowsView : FlatSlideView {
        var items: List<ListItem> = emptyList()
        override fun submitItems(items: List<ListItem>) { this.items = items }
        override fun hideKeyboard() {}
        override fun openFilePicker(questionId: Int, allowedFormats: List<String>, multiple: Boolean) {}
        override fun openImagePicker(questionId: Int, multiple: Boolean) {}
        override fun openTimeTable(context: TimeTableContext) {}
        override fun showCalendar(minDate: DateTime?, maxDate: DateTime?, callback: (DateTime?) -> Unit) {}
        override fun showWheelTimePicker(selectedTime: String, callback: (String) -> Unit) {}
        override fun showStartTimeRangePicker(
            selectedStartTime: String, selectedEndTime: String, labelStartTime: String, labelEndTime: String, callback: (String, String) -> Unit
        ) {}
        override fun showAritySuggest(label: String, contextId: Int, dataSource: String?, arity: Arity, initChoices: List<Answer.ChoiceAnswer>) {}
        override fun showTaggedSuggest(label: String, contextId: Int, dataSource: String?, tagsDataSource: String?, arity: Arity, initChoices: List<Answer.ChoiceAnswer>) {}
    }

    /** The player's screen; it keeps the last dialog shown. */
    class DialogScreen(fake: FakeScreen) : PlayerScreen by fake {
        /**
         * The last dialog passed to showDialog, replaced on each call; null until one is shown.
         */
        var dialog: DialogBuilder? = null
        override fun showDialog(dialogBuilder: DialogBuilder) { dialog = dialogBuilder }
        /**
         * The string resource id of the last error message shown; null until one is shown.
         */
        var messageRes: Int? = null
        override fun showErrorMessage(text: Int) { messageRes = text }
    }

    /** Lets the slide's debounced work run. */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    /**
     * Initialised in declaration order, after the fields above; start reads it only after
     * construction. The casts throw if the application is not a DependencyProvider or has no
     * WizardDependencies entry.
     */
    private val geocoder = ((context as DependencyProvider).dependencies[WizardDependencies::class.java] as WizardDependencies).mapSuggestCallback()

    /** A questionnaire of one slide with [question], no orders made yet. */
    protected fun given(question: WizardQuestion) {
        // Orders are cleared so that later counts of orders start from zero.
        backend.state.wizard.orders.clear()
        backend.state.wizard.slides.apply { clear(); add(WizardSlideDef(400, "Where", listOf(question))) }
    }

    /**
     * Inflated against parent for its layout params but not attached to it.
     */
    protected fun inflate(layout: Int) = LayoutInflater.from(parent.context).inflate(layout, parent, false)

    /** Binds [item] to [holder] as the flat slide's adapter does, its events going to [slide]. */
    protected fun <H : BaseQuestionViewHolder> H.bound(item: ListItem, slide: FlatSlidePresenter): H = apply {
        // setupViews runs only on the holder's first bind, which is detected by currentItem still
        // being null.
        if (currentItem == null) setupViews()
        callbackRef = WeakReference(slide)
        updateItem(currentItem, item)
        bindItem(item)
        currentItem = item
    }
}
