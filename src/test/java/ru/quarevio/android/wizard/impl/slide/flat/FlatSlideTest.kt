/*
 * Runs the flat slide presenter against a backend server started for each test instance, the real
 * player presenter from testPlayerPresenter, and a fake FlatSlideView that records what the slide
 * submits and opens. start() creates and starts the player and waits for its first slide.
 * showFlatSlide() then wraps the player's last slide in a FlatSlidePresenter that reports to the
 * player. Tests send question events to that presenter, press Next on the player, and check both
 * the rendered items and the answers the backend stored in the session or in the finished order.
 * Most tests replace the backend's slides before start, so that a single question type is in play.
 */
package ru.quarevio.android.wizard.impl.slide.flat

import android.content.Context
import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.joda.time.DateTime
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.NumberFieldEvent
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.CodeInput
import ru.quarevio.DateEvent
import ru.quarevio.DateTimeEvent
import ru.quarevio.DateTimeItem
import ru.quarevio.ErrorReporter
import ru.quarevio.FileRepositoryImpl
import ru.quarevio.FlatSlideContext
import ru.quarevio.FlatSlidePresenter
import ru.quarevio.FlatSlideView
import ru.quarevio.HintItem
import ru.quarevio.InputControllerEvent
import ru.quarevio.ListItem
import ru.quarevio.NumberInputItem
import ru.quarevio.NumberPairQuestion
import ru.quarevio.PhoneInputItem
import ru.quarevio.QuestionCodeItem
import ru.quarevio.QuestionDateCalendarItem
import ru.quarevio.QuestionFileEmptyItem
import ru.quarevio.QuestionFileEvent
import ru.quarevio.QuestionPhotoPickedItem
import ru.quarevio.ScheduleAction
import ru.quarevio.ScheduleAnswer
import ru.quarevio.ScheduleItem
import ru.quarevio.StaticChoiceEvent
import ru.quarevio.StaticChoiceVariantItem
import ru.quarevio.TextInputItem
import ru.quarevio.TimeEvent
import ru.quarevio.TimeItem
import ru.quarevio.TimeTableContext
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeNavigator
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeScreen
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest.FakeSlide
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.player.presentation.testPlayerPresenter
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import server.WizardQuestion
import server.WizardSlideDef
import server.wizard

@RunWith(RobolectricTestRunner::class)
class FlatSlideTest {
    /**
     * Each test instance gets its own backend, and the network client points at its URL.
     */
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    /**
     * Network work runs here; with SupervisorJob, one failed child does not cancel the rest.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Slide coroutines run on the main dispatcher, which Robolectric backs with its main looper.
     */
    private val slideScope = MainScope()
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Records the last submitted item list and the picker and time-table requests so tests can
     * assert on them; the remaining view calls do nothing.
     */
    private val flatView = object : FlatSlideView {
        var items: List<ListItem> = emptyList()
        var imagePicker: Pair<Int, Boolean>? = null
        override fun submitItems(items: List<ListItem>) { this.items = items }
        override fun hideKeyboard() {}
        override fun openFilePicker(questionId: Int, allowedFormats: List<String>, multiple: Boolean) {}
        override fun openImagePicker(questionId: Int, multiple: Boolean) { imagePicker = questionId to multiple }
        var timeTable: TimeTableContext? = null
        override fun openTimeTable(context: TimeTableContext) { timeTable = context }
        var pickerOpened: String? = null
        override fun showCalendar(minDate: DateTime?, maxDate: DateTime?, callback: (DateTime?) -> Unit) { pickerOpened = "calendar" }
        override fun showWheelTimePicker(selectedTime: String, callback: (String) -> Unit) { pickerOpened = "wheel" }
        override fun showStartTimeRangePicker(selectedStartTime: String, selectedEndTime: String, labelStartTime: String, labelEndTime: String, callback: (String, String) -> Unit) {
            pickerOpened = "range"
        }
        override fun showAritySuggest(label: String, contextId: Int, dataSource: String?, arity: Arity, initChoices: List<Answer.ChoiceAnswer>) {}
        override fun showTaggedSuggest(label: String, contextId: Int, dataSource: String?, tagsDataSource: String?, arity: Arity, initChoices: List<Answer.ChoiceAnswer>) {}
    }
    private val navigator = FakeNavigator()
    private val screen = FakeScreen(FakeSlide())
    /**
     * The player under test shares the fake screen and navigator with the slides built below.
     */
    private val presenter = testPlayerPresenter(screen, navigator, network, ioScope)

    @After
    fun stop() {
        // The player's scope is cancelled first and then the slide and IO scopes. The backend
        // stops last, so no coroutine is left running against a stopped server.
        presenter.cancelScope()
        slideScope.cancel()
        ioScope.cancel()
        backend.stop()
    }

    /** Shows the player's last slide through a flat slide, as the player's screen does. */
    private fun showFlatSlide(): FlatSlidePresenter {
        // Always takes the newest slide, so calling this again after Next renders the following
        // slide. navigator.sessionId must already have been set by start().
        val slide = screen.slides.last()
        return FlatSlidePresenter(
            flatView, FlatSlideContext(navigator.sessionId!!, slide, emptyList(), null, null, "Fence"), presenter,
            AndroidResourceProvider(context), FileRepositoryImpl(context), object : ErrorReporter { override fun report(error: Throwable?) = throw error!! },
            null, slideScope
        ).also { screen.slide = it; it.onViewCreated() }
    }

    private fun start(): FlatSlidePresenter {
        // The player is created with no saved state. Its scope is created and it is started, in
        // that order, before the first slide is awaited.
        presenter.onCreate(null)
        presenter.createScope()
        presenter.onStart()
        awaitMainUntil { screen.slides.isNotEmpty() }
        return showFlatSlide()
    }

    @Test
    fun slideQuestionsAreRenderedAnsweredAndSubmitted() {
        val slide = start()
        // With the backend's slides left as they are, slide 101 comes first, holding a
        // three-variant choice, one text question and one number question.
        assertEquals(101, screen.slides.last().id)
        assertEquals(listOf("Today", "This week", "Not urgent"), flatView.items.filterIsInstance<StaticChoiceVariantItem>().map { it.text })
        assertEquals(1, flatView.items.filterIsInstance<TextInputItem>().size)
        assertEquals(1, flatView.items.filterIsInstance<NumberInputItem>().size)

        // Each event names its question: 1 is the text, 2 is the choice with variant 1 checked,
        // and 6 is the number.
        slide.onEvent(1, InputControllerEvent.TextChanged("Paint the fence", true))
        slide.onEvent(2, StaticChoiceEvent.CheckedChanged(1, true, null))
        slide.onEvent(6, NumberFieldEvent.TextTyped(0, "25"))
        // Lets delayed updates land before the rendered items are read.
        idleFor(400)
        assertEquals("Paint the fence", flatView.items.filterIsInstance<TextInputItem>().single().text)
        assertEquals(listOf(1), flatView.items.filterIsInstance<StaticChoiceVariantItem>().filter { it.isChecked }.map { it.variantId })
        assertEquals("25", flatView.items.filterIsInstance<NumberInputItem>().single().text)

        // A pre-submit of the chosen variant may still be running; Next is taken once it is done.
        awaitMainUntil { screen.slides.size == 2 || run { presenter.onNextButtonClicked(); false } }
        assertEquals(102, screen.slides.last().id)
        // These are the answers stored on the backend session once slide one was accepted.
        val given = backend.state.wizard.sessions.getValue(navigator.sessionId!!).answers
        assertEquals("Paint the fence", given.getValue(1).single()["value"].toString().trim('"'))
        // Ids and numbers are JSON numbers and compare as is; text is a JSON string and is trimmed
        // of its quotes.
        assertEquals("1", given.getValue(2).single()["id"].toString())
        assertEquals("25", given.getValue(6).single()["value"].toString())
        // The second slide is rendered from scratch and holds phone question 3 and text question
        // 4.
        val contacts = showFlatSlide()
        assertEquals(listOf(3), flatView.items.filterIsInstance<PhoneInputItem>().map { it.id })
        assertEquals(listOf(4), flatView.items.filterIsInstance<TextInputItem>().map { it.id })

        // The backend's error on a question shows under that question.
        contacts.onEvent(3, InputControllerEvent.TextChanged("12", true))
        idleFor(400)
        presenter.onNextButtonClicked()
        awaitMainUntil { flatView.items.any { it is HintItem } }
        assertEquals(listOf("Wrong phone number"), flatView.items.filterIsInstance<HintItem>().map { it.text })
        assertTrue(flatView.items.filterIsInstance<PhoneInputItem>().single().error)
    }

    @Test
    fun requiredQuestionsBlockSubmit() {
        start()
        // Next is pressed on the first slide with nothing answered.
        presenter.onNextButtonClicked()
        idleFor(400)
        // The text question shows its hint inline; the choice, which shows none until a variant is chosen, goes to the banner.
        assertEquals(listOf("Describe the task is required"), flatView.items.filterIsInstance<HintItem>().map { it.text })
        assertEquals("When? is required", screen.message)
        // The session is still at slide index 0 and the player shows one slide, so the backend did
        // not advance.
        assertEquals(0, backend.state.wizard.sessions.getValue(navigator.sessionId!!).slideIndex)
        assertEquals(1, screen.slides.size)
    }

    @Test
    fun textOverItsLimitShowsTheLimitHint() {
        val slide = start()
        // 101 characters is one over the limit and shows the hint; 100 characters is accepted and
        // the hint goes away.
        slide.onEvent(1, InputControllerEvent.TextChanged("a".repeat(101), true))
        idleFor(400)
        assertEquals(listOf("Input more than max"), flatView.items.filterIsInstance<HintItem>().map { it.text })
        slide.onEvent(1, InputControllerEvent.TextChanged("a".repeat(100), true))
        idleFor(400)
        assertEquals(emptyList<HintItem>(), flatView.items.filterIsInstance<HintItem>())
    }

    @Test
    fun smsCodeIsSentToTheAnsweredPhoneRefusedWhenWrongAndAcceptedWhenRight() {
        // Replaces the backend's slides with a phone slide followed by an SMS code slide, before
        // start runs.
        backend.state.wizard.slides.apply {
            clear()
            add(WizardSlideDef(200, "Phone", listOf(WizardQuestion(3, "Phone", "Phone", required = true))))
            add(WizardSlideDef(201, "Confirm", listOf(WizardQuestion(7, "Code", "Code from SMS", required = true))))
        }
        start().onEvent(3, InputControllerEvent.TextChanged("+7 900 555-44-33", true))
        idleFor(400)
        presenter.onNextButtonClicked()
        awaitMainUntil { screen.slides.last().id == 201 }
        val slide = showFlatSlide()
        // The backend records each SMS it sends. The code question's destination must be that
        // phone, whose digits match the typed number's digits.
        val sent = backend.state.accounts.sms.single()
        assertEquals(sent.phone, flatView.items.filterIsInstance<QuestionCodeItem>().single().destination)
        assertEquals("79005554433", sent.phone.filter(Char::isDigit))

        // Picks a code that always differs from the real pin, whichever of the two values the pin
        // is.
        slide.onEvent(7, CodeInput.Typed(if (sent.pin == "1111") "2222" else "1111"))
        presenter.onNextButtonClicked()
        awaitMainUntil { flatView.items.any { it is HintItem } }
        assertEquals(listOf("Wrong code"), flatView.items.filterIsInstance<HintItem>().map { it.text })
        assertTrue(flatView.items.filterIsInstance<QuestionCodeItem>().single().error)

        // The pin event clears the hint at once, with no idling before the check.
        slide.onEvent(7, CodeInput.Pin(sent.pin))
        assertEquals(emptyList<HintItem>(), flatView.items.filterIsInstance<HintItem>())
        presenter.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        // The order keeps the code as a JSON string.
        assertEquals(sent.pin, backend.state.wizard.orders.single().answers.getValue(7).single()["code"].toString().trim('"'))
    }

    @Test
    fun dateIsPickedAndSubmitted() {
        backend.state.wizard.slides.apply { clear(); add(WizardSlideDef(301, "When", listOf(WizardQuestion(8, "Date", "Day", required = true)))) }
        val slide = start()
        presenter.onNextButtonClicked()
        // With no day chosen, the required hint appears.
        idleFor(400)
        assertEquals(listOf("Day is required"), flatView.items.filterIsInstance<HintItem>().map { it.text })

        slide.onEvent(8, DateEvent.DateSelected(DateTime(2027, 1, 15, 0, 0)))
        // The calendar item shows the picked day straight after the event.
        assertEquals(listOf(DateTime(2027, 1, 15, 0, 0)), flatView.items.filterIsInstance<QuestionDateCalendarItem>().single().dates)
        presenter.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        val sent = backend.state.wizard.orders.single().answers.getValue(8).single()["date"].toString().trim('"')
        // The sent date is checked only by its day prefix.
        assertTrue(sent, sent.startsWith("2027-01-15"))
    }

    @Test
    fun dateTimeRangeIsPickedAndSubmitted() {
        backend.state.wizard.slides.apply { clear(); add(WizardSlideDef(401, "When", listOf(WizardQuestion(9, "DateTime", "Day and time", required = true)))) }
        val slide = start()
        // The day is picked first and then the hour range; the item shows both ends with from and
        // to prefixes.
        slide.onEvent(9, DateTimeEvent.DateTimeSelected(DateTime(2027, 1, 15, 0, 0)))
        slide.onEvent(9, DateTimeEvent.DateRangeSelected("10:00", "12:00"))
        val config = flatView.items.filterIsInstance<DateTimeItem>().single().config
        assertEquals(listOf("from", "10:00", "to", "12:00"), listOf(config.prefixTitle1, config.selectedTime1, config.prefixTitle2, config.selectedTime2))

        presenter.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        val sent = backend.state.wizard.orders.single().answers.getValue(9)
        // The answer holds several entries: those with a time carry the two range ends, and one of
        // them carries the day.
        assertEquals(listOf("10:00", "12:00"), sent.mapNotNull { it["time"]?.toString()?.trim('"') })
        assertTrue(sent.any { it["date"].toString().startsWith("\"2027-01-15") })
    }

    @Test
    fun timeRangeIsPickedAndSubmitted() {
        backend.state.wizard.slides.apply { clear(); add(WizardSlideDef(501, "When", listOf(WizardQuestion(10, "Time", "Hours", required = true)))) }
        val slide = start()
        // Before a choice, the item shows the default range as its placeholder.
        assertEquals("from 10:00 to 18:00", flatView.items.filterIsInstance<TimeItem>().single().placeholder)
        slide.onEvent(10, TimeEvent.Range("09:00", "11:30"))
        // A chosen range renders as its two ends joined by a dash, and each end is sent as a
        // separate time entry.
        assertEquals("09:00 - 11:30", flatView.items.filterIsInstance<TimeItem>().single().text)

        presenter.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        assertEquals(listOf("09:00", "11:30"), backend.state.wizard.orders.single().answers.getValue(10).map { it["time"].toString().trim('"') })
    }

    @Test
    fun numberPairIsAnsweredFromAndToAndSubmitted() {
        backend.state.wizard.slides.apply { clear(); add(WizardSlideDef(701, "Size", listOf(WizardQuestion(11, "Number", "Area, m2", required = true, arity = "Pair")))) }
        val slide = start()
        // A number question with Pair arity renders one pair item whose two inputs have ids 0 and
        // 1.
        assertEquals(listOf(0 to 1), flatView.items.filterIsInstance<NumberPairQuestion>().map { it.fromValue.inputId to it.toValue.inputId })

        // Losing focus commits each input's text: 20 goes to input 0 and 35 to input 1, and both
        // are sent with their index.
        slide.onEvent(11, NumberFieldEvent.FocusLost(0, "20"))
        slide.onEvent(11, NumberFieldEvent.FocusLost(1, "35"))
        val pair = flatView.items.filterIsInstance<NumberPairQuestion>().single()
        assertEquals("20" to "35", pair.fromValue.value to pair.toValue.value)

        presenter.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        assertEquals(listOf("0" to "20", "1" to "35"), backend.state.wizard.orders.single().answers.getValue(11).map { it["index"].toString() to it["value"].toString() })
    }

    @Test
    fun aCommaInANumberIsItsDecimalMark() {
        backend.state.wizard.slides.apply { clear(); add(WizardSlideDef(702, "Size", listOf(WizardQuestion(11, "Number", "Area, m2", required = true)))) }
        val slide = start()

        // A comma typed as 1,5 is shown as 1.5 and sent as the JSON number 1.5.
        slide.onEvent(11, NumberFieldEvent.FocusLost(0, "1,5"))
        assertEquals("1.5", flatView.items.filterIsInstance<NumberInputItem>().single().text)

        presenter.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        assertEquals(listOf("1.5"), backend.state.wizard.orders.single().answers.getValue(11).map { it["value"].toString() })
    }

    @Test
    fun scheduleDaysGetTheirSlotsFromTheTimeTableAndAreSubmitted() {
        backend.state.wizard.slides.apply {
            clear()
            // Each variant becomes a day row, and the slots are what the time table offers once a
            // day is chosen.
            add(WizardSlideDef(801, "When", listOf(WizardQuestion(12, "Schedule", "Days", required = true, variants = listOf("Mon", "Tue"), slots = listOf("Morning", "Evening")))))
        }
        val slide = start()
        assertEquals(listOf("Mon", "Tue"), flatView.items.filterIsInstance<ScheduleItem>().map { it.title })

        // Checking Tue, whose answer id is day1, opens the time table with the question's slots.
        slide.onEvent(12, ScheduleAnswer.CheckedChanged("day1", "Tue", true))
        assertEquals(listOf("Morning", "Evening"), flatView.timeTable!!.items)
        assertEquals("day1", flatView.timeTable!!.answerId)
        slide.onEvent(12, ScheduleAction.Chosen("day1", listOf("Evening")))
        // Only Tue is selected, and it summarises its chosen slot; Mon has no summary.
        assertEquals(listOf(false to null, true to "Evening"), flatView.items.filterIsInstance<ScheduleItem>().map { it.isSelected to it.summary })

        presenter.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        val sent = backend.state.wizard.orders.single().answers.getValue(12).single()
        // Evening, the second slot, goes out as slot1 under day1.
        assertEquals("\"day1\"" to "[\"slot1\"]", sent["day"].toString() to sent["timeSlots"].toString())
    }

    @Test
    fun photosAreAttachedWithinTheirLimitsAndSubmitted() {
        backend.state.wizard.slides.apply { clear(); add(WizardSlideDef(601, "Photos", listOf(WizardQuestion(5, "File", "Photos", required = true)))) }
        val slide = start()
        // An unanswered photo question renders its empty item.
        assertEquals(listOf(5), flatView.items.filterIsInstance<QuestionFileEmptyItem>().map { it.id })
        presenter.onNextButtonClicked()
        idleFor(400)
        assertEquals(listOf("Photos is required"), flatView.items.filterIsInstance<HintItem>().map { it.text })

        // Add opens the image picker for question 5 with multiple selection.
        slide.onEvent(5, QuestionFileEvent.AddClick)
        assertEquals(5 to true, flatView.imagePicker)
        val small = photo("small.jpg", 1)
        // The per-file limit is 5 MB: the 1 MB photo is kept and the 6 MB one is refused with a
        // hint.
        slide.onEvent(5, QuestionFileEvent.ImagesChosen(listOf(small, photo("big.jpg", 6))))
        assertEquals(listOf(small), flatView.items.filterIsInstance<QuestionPhotoPickedItem>().single().files.map { it.url })
        assertEquals(listOf("The file big.jpg is larger than 5 MB"), flatView.items.filterIsInstance<HintItem>().map { it.text })
        // Choosing the same file URI again is refused as a duplicate.
        slide.onEvent(5, QuestionFileEvent.ImagesChosen(listOf(small)))
        assertEquals(listOf("This file is already attached"), flatView.items.filterIsInstance<HintItem>().map { it.text })
        // The total limit is 10 MB. The 1 MB and first 5 MB photos make 6 MB, and the second 5 MB
        // one would bring it to 11 MB, so only c.jpg is kept and two files remain.
        slide.onEvent(5, QuestionFileEvent.ImagesChosen(listOf(photo("c.jpg", 5), photo("d.jpg", 5))))
        assertEquals(listOf("The files together are larger than 10 MB"), flatView.items.filterIsInstance<HintItem>().map { it.text })
        assertEquals(2, flatView.items.filterIsInstance<QuestionPhotoPickedItem>().single().files.size)

        presenter.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        assertEquals(2, backend.state.wizard.orders.single().answers.getValue(5).size)
        // The navigator receives the kept files in the order they were attached.
        assertEquals(listOf(small, photo("c.jpg", 5)), navigator.files.map { it.url })
    }

    @Test
    fun aRemovedPhotoNoLongerCountsTowardsTheTotalSize() {
        backend.state.wizard.slides.apply { clear(); add(WizardSlideDef(602, "Photos", listOf(WizardQuestion(5, "File", "Photos", required = true)))) }
        val slide = start()
        val first = photo("first.jpg", 5)
        // Two 5 MB files fill the 10 MB total exactly, so both are accepted.
        slide.onEvent(5, QuestionFileEvent.ImagesChosen(listOf(first, photo("second.jpg", 5))))
        assertEquals(2, flatView.items.filterIsInstance<QuestionPhotoPickedItem>().single().files.size)

        // Removing one file frees 5 MB. The 4 MB third file brings the total to 9 MB, which is
        // under the limit, so no hint shows and the list becomes second, then third.
        slide.onEvent(5, QuestionFileEvent.FileRemoved(first))
        val third = photo("third.jpg", 4)
        slide.onEvent(5, QuestionFileEvent.ImagesChosen(listOf(third)))
        assertEquals(emptyList<String>(), flatView.items.filterIsInstance<HintItem>().map { it.text })
        assertEquals(listOf(photo("second.jpg", 5), third), flatView.items.filterIsInstance<QuestionPhotoPickedItem>().single().files.map { it.url })
    }

    /** A file of the given size in MB in the app's cache, by its address. */
    private fun photo(name: String, mb: Int): String {
        // Creates or resizes a file in the cache dir to exactly mb mebibytes, with the size
        // computed as a Long. The file URI string is what the slide receives.
        val file = java.io.File(context.cacheDir, name)
        java.io.RandomAccessFile(file, "rw").use { it.setLength(mb * 1024L * 1024L) }
        return android.net.Uri.fromFile(file).toString()
    }

    /**
     * Advances the main looper by the given milliseconds of simulated time, running whatever falls
     * due.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

}
