/*
 * Robolectric tests that drive the date, time and date-time question rows end to end. Each test
 * puts one question on the backend server's only slide, starts a PlayerPresenter against it and
 * builds a FlatSlidePresenter over the loaded slide. The slide hands its rows to flatView. Its
 * submitItems binds each row to a cached holder inflated into a vertical LinearLayout, and its
 * picker methods open a real CalendarDialog or time-range dialog through the router's handlers.
 * Taps on a holder's views reach the slide through callbackRef, the slide submits its items again,
 * and the tests read the slide's answers and the fields' text. show must run before any helper
 * that reads slide or player.
 */
package ru.quarevio.android.wizard.impl.questions

import android.os.Looper
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.CalendarBinding
import ru.quarevio.CalendarContext
import ru.quarevio.CalendarDialog
import ru.quarevio.DateInputBinding
import ru.quarevio.DateTimeBinding
import ru.quarevio.DateTimeItem
import ru.quarevio.ErrorReporter
import ru.quarevio.FileRepositoryImpl
import ru.quarevio.FlatSlideContext
import ru.quarevio.FlatSlidePresenter
import ru.quarevio.FlatSlideView
import ru.quarevio.ListItem
import ru.quarevio.QuestionDateCalendarItem
import ru.quarevio.QuestionDateCalendarViewHolder
import ru.quarevio.QuestionDateInputItem
import ru.quarevio.QuestionDateInputViewHolder
import ru.quarevio.QuestionDateTimeViewHolder
import ru.quarevio.QuestionTimeBinding
import ru.quarevio.QuestionTimeViewHolder
import ru.quarevio.TimeItem
import ru.quarevio.TimeTableContext
import ru.quarevio.ViewUtils
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenter
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeNavigator
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeScreen
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeSlide
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.player.presentation.testPlayerPresenter
import ru.quarevio.android.wizard.impl.player.router.DateSelectionHandler
import ru.quarevio.android.wizard.impl.player.router.TimeRangeHandler
import ru.quarevio.android.wizard.impl.views.calendar.CalendarView
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.icons.LIconsTextField
import ru.quarevio.client.core.designsystem.textfield.prefixsuffix.LPrefixSuffixTextField
import ru.quarevio.client.core.designsystem.textfield.text.LTextField
import ru.quarevio.client.core.view.TimeRangePickerBuilder
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import server.WizardQuestion
import server.WizardSlideDef
import server.wizard

/** The date, date-time and time rows of the flat slide, each built and bound as the slide's adapter does, with the pickers the player's router opens. */
@RunWith(RobolectricTestRunner::class)
class DateTimeRowsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly started server.
     */
    private val backend = BackendServer.start()
    /**
     * Given to the player for its network work; the SupervisorJob keeps one failed child from
     * cancelling the others.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Runs on the main dispatcher, which Robolectric drives only when the main looper is idled
     * (see idle).
     */
    private val slideScope = MainScope()
    /**
     * Taken through setup so its fragment manager can show the calendar dialog.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Every inflated row is added here, so all rows sit in the activity's content view.
     */
    private val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }.also { activity.setContentView(it) }
    /**
     * One holder per item class, as an adapter reuses a holder per view type; holderView relies on
     * there being at most one holder of each holder type.
     */
    private val holders = LinkedHashMap<Class<*>, BaseQuestionViewHolder>()
    /**
     * Assigned in show, which every test calls first; stop reads player, so it needs show to have
     * run.
     */
    private lateinit var slide: FlatSlidePresenter
    private lateinit var player: PlayerPresenter
    /**
     * Read once when the test starts; the day lookups index the month page by today.dayOfMonth -
     * 1, so day 1 sits at index 0.
     */
    private val today = LocalDate.now()

    /** The slide's screen: its rows bound to holders, its pickers opened as the player's router opens them. */
    private val flatView = object : FlatSlideView {
        // Rows are bound in list order; bind skips items that have no holder type here.
        override fun submitItems(items: List<ListItem>) = items.forEach(::bind)
        override fun hideKeyboard() {}
        override fun openFilePicker(questionId: Int, allowedFormats: List<String>, multiple: Boolean) {}
        override fun openImagePicker(questionId: Int, multiple: Boolean) {}
        override fun openTimeTable(context: TimeTableContext) {}
        override fun showCalendar(minDate: DateTime?, maxDate: DateTime?, callback: (DateTime?) -> Unit) {
            // The preselected set is just maxDate when it is non-null, otherwise empty; that set
            // and minDate build the day list put in the dialog's arguments.
            val selected = maxDate?.let { setOf(it) } ?: emptySet()
            val calendar = CalendarDialog().apply {
                arguments = bundleOf(CalendarDialog.ARG_MODULE_CONTEXT to CalendarContext(selected, CalendarView.SelectionMode.SINGLE, ViewUtils.buildDays(minDate, selected)))
            }
            calendar.show(activity.supportFragmentManager, CalendarDialog.TAG)
            // The select button's click goes through this handler, which gets both the slide's
            // callback and the dialog.
            calendar.listener = DateSelectionHandler(callback, calendar)
        }
        // Fails loudly if a row asks for the single-time wheel, which none of these questions
        // should do.
        override fun showWheelTimePicker(selectedTime: String, callback: (String) -> Unit) = throw AssertionError("no single time here")
        // The dialog opens at the current from/to values; confirmRangePicker presses its confirm
        // button, which reaches callback through TimeRangeHandler.
        override fun showStartTimeRangePicker(selectedStartTime: String, selectedEndTime: String, labelStartTime: String, labelEndTime: String, callback: (String, String) -> Unit) {
            TimeRangePickerBuilder(activity).apply {
                selectedFrom = selectedStartTime
                selectedTo = selectedEndTime
                fromLabel = labelStartTime
                toLabel = labelEndTime
                listener = TimeRangeHandler(callback)
            }.createDialog().show()
        }
        override fun showAritySuggest(label: String, contextId: Int, dataSource: String?, arity: Arity, initChoices: List<Answer.ChoiceAnswer>) {}
        override fun showTaggedSuggest(label: String, contextId: Int, dataSource: String?, tagsDataSource: String?, arity: Arity, initChoices: List<Answer.ChoiceAnswer>) {}
    }

    /**
     * Teardown order: the player's scope first, then the slide's and IO scopes, then the server.
     */
    @After
    fun stop() {
        player.cancelScope()
        slideScope.cancel()
        ioScope.cancel()
        backend.stop()
    }

    /** Shows the stand-in's one slide of this question through the player and a flat slide. */
    private fun show(question: WizardQuestion) {
        // Replaces whatever slides the server had with one slide, id 901, that holds just this
        // question.
        backend.state.wizard.slides.apply { clear(); add(WizardSlideDef(901, "When", listOf(question))) }
        val screen = FakeScreen(FakeSlide())
        val navigator = FakeNavigator()
        // onCreate, createScope and onStart must run in this order before the player loads its
        // first slide.
        player = testPlayerPresenter(screen, navigator, TestNetwork(backend.url), ioScope)
        player.onCreate(null)
        player.createScope()
        player.onStart()
        // Blocks until the player has handed at least one slide to the screen.
        awaitMainUntil { screen.slides.isNotEmpty() }
        // Needs the session id the navigator received from the player, so it throws if the session
        // never started. The ErrorReporter rethrows, so any error the slide reports fails the
        // test.
        slide = FlatSlidePresenter(
            flatView, FlatSlideContext(navigator.sessionId!!, screen.slides.last(), emptyList(), null, null, "Fence"), player,
            AndroidResourceProvider(activity), FileRepositoryImpl(activity), object : ErrorReporter { override fun report(error: Throwable?) = throw error!! },
            null, slideScope
        )
        // onViewCreated makes the slide submit its first rows; idle then runs the posted
        // main-thread work, so the rows are bound before the test reads them.
        slide.onViewCreated()
        idle()
    }

    /** Builds a row's holder once, as the adapter does for its type, and binds the item to it as the adapter does. */
    private fun bind(item: ListItem) {
        // A holder is created only for the first item of a class; when create has none, the early
        // return leaves the map unchanged and the item is not bound.
        val holder = holders.getOrPut(item.javaClass) { create(item) ?: return }
        // Set on every bind, so row events always go to the current slide.
        holder.callbackRef = WeakReference(slide)
        // updateItem gets the previous item (null on the first bind) and the new one before
        // bindItem. currentItem is then recorded so the next bind sees it as the previous item.
        holder.updateItem(holder.currentItem, item)
        holder.bindItem(item)
        holder.currentItem = item
    }

    private fun create(item: ListItem): BaseQuestionViewHolder? {
        // Inflated against list for its layout params, then added by hand.
        fun inflate(layout: Int) = activity.layoutInflater.inflate(layout, list, false).also { list.addView(it) }
        val holder = when (item) {
            is QuestionDateCalendarItem -> inflate(R.layout.item_question_date_calendar).let { view ->
                QuestionDateCalendarViewHolder(CalendarBinding(view as FrameLayout, view.findViewById(R.id.item_question_date_calendar)))
            }
            is QuestionDateInputItem -> inflate(R.layout.item_question_date_input).let { view ->
                QuestionDateInputViewHolder(
                    DateInputBinding(view as LinearLayout, view.findViewById(R.id.item_question_date_input_additional_space), view.findViewById(R.id.item_question_date_input_et))
                )
            }
            is TimeItem -> (inflate(R.layout.item_question_time) as LTextField).let { QuestionTimeViewHolder(QuestionTimeBinding(it, it)) }
            is DateTimeItem -> inflate(R.layout.item_question_date_time).let { view ->
                QuestionDateTimeViewHolder(
                    DateTimeBinding(
                        view as ConstraintLayout, view.findViewById<ViewStub>(R.id.item_question_date_time_additional_space),
                        view.findViewById(R.id.item_question_date_time_date_et), view.findViewById(R.id.item_question_date_time_time_from_et),
                        view.findViewById(R.id.item_question_date_time_time_to_et)
                    )
                )
            }
            else -> null
        }
        // setupViews runs once per holder, straight after creation and before its first bind.
        return holder?.also { it.setupViews() }
    }

    /**
     * single throws unless exactly one holder is of type T.
     */
    private inline fun <reified T> holderView(): View = holders.values.single { it is T }.itemView

    /**
     * The slide must hold exactly one answer group (this slide's one question); its answers are
     * returned.
     */
    private fun answers(): List<Answer> = slide.answers().single().answers

    /**
     * Runs every task already queued on the main looper without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The day views (from the 1st) of the month page a calendar shows. */
    private fun days(calendar: View): List<TextView> {
        idle()
        // The recycler's first child is taken as the shown month page. Leading cells with empty
        // text are dropped so that day 1 lands at index 0: with two blank cells before the 1st,
        // day 15 is index 14.
        val page = calendar.findViewById<RecyclerView>(R.id.calendar_months_recycler).getChildAt(0) as GridLayout
        return (0 until page.childCount).map { page.getChildAt(it) as TextView }.filter { it.text.isNotEmpty() }
    }

    /** Opens a field's picker by a tap, as the user does. */
    private fun tap(field: View) = field.performClick().also { idle() }

    /** The calendar dialog the player's router shows. */
    private fun calendarDialog(): CalendarDialog = activity.supportFragmentManager.findFragmentByTag(CalendarDialog.TAG) as CalendarDialog

    /**
     * Clicks today's cell, then select; idle lets the selection reach the row and the dialog close
     * before the test checks either.
     */
    private fun pickTodayInTheDialog() {
        val dialog = calendarDialog().requireView()
        days(dialog)[today.dayOfMonth - 1].performClick()
        dialog.findViewById<View>(R.id.calendar_dialog_select).performClick()
        idle()
    }

    private fun confirmRangePicker() {
        // The confirm button is found by its view tag in the most recently shown dialog.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewWithTag<View>("tag_confirm_button").performClick()
        idle()
    }

    @Test
    fun calendarRowPicksTheDayTappedFromTodayOnAndUnpicksItOnASecondTap() {
        show(WizardQuestion(8, "Date", "Day", required = true))
        val calendar = holderView<QuestionDateCalendarViewHolder>()
        // Days before today can't be picked; today and later can.
        val shown = days(calendar)
        // Cells before today's index are disabled and the rest are enabled.
        assertTrue(shown.take(today.dayOfMonth - 1).none { it.isEnabled })
        assertTrue(shown.drop(today.dayOfMonth - 1).all { it.isEnabled })

        shown[today.dayOfMonth - 1].performClick()
        assertEquals(listOf(today), answers().map { (it as Answer.DateAnswer).date.toLocalDate() })
        assertTrue(days(calendar)[today.dayOfMonth - 1].isSelected)

        // days is read again after each click, so the check sees the cells as they are after that
        // click.
        days(calendar)[today.dayOfMonth - 1].performClick()
        assertEquals(emptyList<Answer>(), answers())
        assertTrue(days(calendar).none { it.isSelected })
    }

    @Test
    fun dateFieldTakesTheDayConfirmedOnTheCalendarAndItsCrossClearsIt() {
        show(WizardQuestion(8, "Date", "Day", required = true, variants = listOf("Pick a day")))
        val field = holderView<QuestionDateInputViewHolder>().findViewById<LIconsTextField>(R.id.item_question_date_input_et)
        assertEquals("Pick a day", field.getEditTextView().hint.toString())

        tap(field)
        // Nothing is picked yet, so nothing can be confirmed.
        assertTrue(!calendarDialog().requireView().findViewById<View>(R.id.calendar_dialog_select).isEnabled)
        pickTodayInTheDialog()
        // Confirming a day removes the dialog from the fragment manager.
        assertNull(activity.supportFragmentManager.findFragmentByTag(CalendarDialog.TAG))
        assertEquals(listOf(today), answers().map { (it as Answer.DateAnswer).date.toLocalDate() })
        // The field shows the picked day in the dd.MM.yyyy pattern.
        assertEquals(today.toString("dd.MM.yyyy"), field.text)

        (0 until field.childCount).map(field::getChildAt).filterIsInstance<ImageView>().last().performClick()
        assertEquals(emptyList<Answer>(), answers())
        assertEquals("", field.text)
    }

    @Test
    fun timeFieldTakesTheRangeConfirmedOnThePickerItOpensAtTheDefaults() {
        show(WizardQuestion(10, "Time", "Hours", required = true))
        val field = holderView<QuestionTimeViewHolder>() as LTextField
        // With no answer yet, the hint shows the default range. Opening the picker and confirming
        // it unchanged yields exactly those defaults as two time answers.
        assertEquals("from 10:00 to 18:00", field.getEditTextView().hint.toString())

        tap(field)
        confirmRangePicker()
        assertEquals(listOf("10:00", "18:00"), answers().map { (it as Answer.TimeAnswer).time })
        assertEquals("10:00 - 18:00", field.text)
    }

    @Test
    fun dateTimeFieldsTakeTheDayFromTheCalendarAndTheRangeFromThePicker() {
        show(WizardQuestion(9, "DateTime", "Day and time", required = true))
        val row = holderView<QuestionDateTimeViewHolder>()
        val to = row.findViewById<LPrefixSuffixTextField>(R.id.item_question_date_time_time_to_et)
        // The "to" field is visible on this row.
        assertEquals(View.VISIBLE, to.visibility)

        tap(row.findViewById(R.id.item_question_date_time_date_et))
        pickTodayInTheDialog()
        tap(row.findViewById(R.id.item_question_date_time_time_from_et))
        confirmRangePicker()
        val given = answers()
        assertEquals(listOf(today), given.filterIsInstance<Answer.DateAnswer>().map { it.date.toLocalDate() })
        // Time answers carry an index: 0 for the start of the range, 1 for its end.
        assertEquals(listOf(0 to "10:00", 1 to "18:00"), given.filterIsInstance<Answer.TimeAnswer>().map { it.index to it.time })
        assertEquals(today.toString("dd.MM.yyyy"), row.findViewById<LIconsTextField>(R.id.item_question_date_time_date_et).text)
        assertEquals(listOf("10:00", "18:00"), listOf(row.findViewById<LPrefixSuffixTextField>(R.id.item_question_date_time_time_from_et).text, to.text))
    }
}
