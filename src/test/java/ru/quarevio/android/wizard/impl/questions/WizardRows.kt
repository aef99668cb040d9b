/*
 * Test fixture that runs a PlayerPresenter against the backend server and builds a
 * FlatSlidePresenter whose view only records what it is given. start loads the given slides into
 * the server, starts the player, waits for the first slide and returns showSlide's presenter.
 * showSlide wires that presenter to the screen and to a network tags repository before
 * onViewCreated, so ShownRows.items then holds its rows. Tests fetch a row with item() and bind a
 * real holder to it with bound. The caller must call stop afterwards to cancel the scopes and stop
 * the server.
 */
package ru.quarevio.android.wizard.impl.questions

import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.joda.time.DateTime
import org.robolectric.RuntimeEnvironment
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.ErrorReporter
import ru.quarevio.FileRepositoryImpl
import ru.quarevio.FlatSlideContext
import ru.quarevio.FlatSlidePresenter
import ru.quarevio.FlatSlideView
import ru.quarevio.ListItem
import ru.quarevio.TimeTableContext
import ru.quarevio.android.wizard.impl.data.NetworkTagsRepository
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeNavigator
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeScreen
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeSlide
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.player.presentation.testPlayerPresenter
import ru.quarevio.client.R
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import server.WizardSlideDef
import server.wizard

/** The player over the backend stand-in's wizard with its slide shown as a flat slide, and the slide's rows bound as the flat adapter binds them. */
internal class WizardRows {
    /**
     * Starts serving as soon as the fixture is constructed.
     */
    val backend = BackendServer.start()
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val slideScope = MainScope()
    /**
     * Views inflated with this themed context can resolve the app theme's attributes.
     */
    val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    /**
     * Parent to inflate rows against.
     */
    val parent = FrameLayout(context)
    val flatView = ShownRows()
    val navigator = FakeNavigator()
    val screen = FakeScreen(FakeSlide())
    private val network = TestNetwork(backend.url)
    val player = testPlayerPresenter(screen, navigator, network, ioScope)

    /** The flat slide's screen as far as the rows go: the items it was last given. */
    class ShownRows : FlatSlideView {
        // Replaced whole on each submit; item() reads only the latest list.
        var items: List<ListItem> = emptyList()
        override fun submitItems(items: List<ListItem>) { this.items = items }
        override fun hideKeyboard() {}
        override fun openFilePicker(questionId: Int, allowedFormats: List<String>, multiple: Boolean) {}
        override fun openImagePicker(questionId: Int, multiple: Boolean) {}
        override fun openTimeTable(context: TimeTableContext) {}
        override fun showCalendar(minDate: DateTime?, maxDate: DateTime?, callback: (DateTime?) -> Unit) {}
        override fun showWheelTimePicker(selectedTime: String, callback: (String) -> Unit) {}
        override fun showStartTimeRangePicker(selectedStartTime: String, selectedEndTime: String, labelStartTime: String, labelEndTime: String, callback: (String, String) -> Unit) {}
        // contextId and dataSource of the last arity suggest opened; null until one is opened.
        var suggest: Pair<Int, String?>? = null
        override fun showAritySuggest(label: String, contextId: Int, dataSource: String?, arity: Arity, initChoices: List<Answer.ChoiceAnswer>) { suggest = contextId to dataSource }
        // dataSource and tagsDataSource of the last tagged suggest opened; null until one is
        // opened.
        var taggedSuggest: Pair<String?, String?>? = null
        override fun showTaggedSuggest(label: String, contextId: Int, dataSource: String?, tagsDataSource: String?, arity: Arity, initChoices: List<Answer.ChoiceAnswer>) {
            taggedSuggest = dataSource to tagsDataSource
        }
    }

    fun stop() {
        player.cancelScope()
        slideScope.cancel()
        ioScope.cancel()
        backend.stop()
    }

    /**
     * Needs start (or an equal player start) first: it reads the navigator's session id with !!
     * and the screen's last slide. screen.slide and tagsRepository are set before onViewCreated
     * runs.
     */
    fun showSlide(): FlatSlidePresenter = FlatSlidePresenter(
        flatView, FlatSlideContext(navigator.sessionId!!, screen.slides.last(), emptyList(), null, null, "Fence"), player,
        AndroidResourceProvider(context), FileRepositoryImpl(context), object : ErrorReporter { override fun report(error: Throwable?) = throw error!! },
        null, slideScope
    ).also { screen.slide = it; it.tagsRepository = NetworkTagsRepository(network.client, ioScope); it.onViewCreated() }

    fun start(vararg slides: WizardSlideDef): FlatSlidePresenter {
        // The given slides replace the server's in the order passed.
        backend.state.wizard.slides.apply { clear(); addAll(slides) }
        player.onCreate(null)
        player.createScope()
        player.onStart()
        awaitMainUntil { screen.slides.isNotEmpty() }
        return showSlide()
    }

    /**
     * single throws unless the last submitted rows hold exactly one item of type T.
     */
    inline fun <reified T : ListItem> item(): T = flatView.items.filterIsInstance<T>().single()

    /** As the flat adapter binds a row: the previous item and the new one, then the new one, then it is recorded. */
    fun <H : BaseQuestionViewHolder> H.bound(item: ListItem, slide: FlatSlidePresenter): H {
        callbackRef = WeakReference(slide)
        updateItem(currentItem, item)
        bindItem(item)
        currentItem = item
        return this
    }
}
