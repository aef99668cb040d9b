/*
 * Runs the old wizard screen end to end against a local backend server, from the chat-action start
 * to the finished activity. Each test can first rewrite the backend's slides and questions, then
 * starts the wizard and drives it with Robolectric: text, clicks, editor actions, dialogs and
 * results of started activities. Since slides arrive asynchronously, await runs the main looper
 * until a condition holds. Assertions cover both what the screen shows and what the backend
 * recorded: each session's answers by question id, its index, whether it completed and closed, and
 * the photo parameters it received.
 */
package ru.quarevio.android.wizardold.core

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import java.io.File
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.quarevio.BaseWizardView
import ru.quarevio.LegacySuggestItem
import ru.quarevio.android.wizardold.timetable.module.TimeTableActivity
import ru.quarevio.android.wizardold.views.WizardCheckboxGroupView
import ru.quarevio.android.wizardold.views.WizardSuggestView
import ru.quarevio.client.R
import server.BackendServer
import server.OldWizardEndpoints

/**
 * JUnit builds a new instance for each test, so each test starts its own backend with its own
 * slides and sessions.
 */
@RunWith(RobolectricTestRunner::class)
class WizardActivityTest {
    private val backend = BackendServer.start()

    /**
     * Stops the server after each test, so no server outlives the test that started it.
     */
    @After
    fun stop() = backend.stop()

    private fun start(): WizardActivity = startChatActionWizard(backend)

    /**
     * Finds a question's view anywhere in the window by the tag equal to its question id. It is
     * null until that slide is built, which the awaits rely on.
     */
    private fun Activity.field(id: String): EditText? = window.decorView.findViewWithTag(id)

    /**
     * Clicks Next and returns at once; callers await the result because requests finish later.
     */
    private fun Activity.next() = findViewById<Button>(R.id.wizard_next_button).performClick()

    /** Starts the wizard with a required photo question on a slide of its own before the others. */
    private fun startOnPhotoSlide(): WizardActivity {
        // The required photo question gets a slide of its own ahead of the backend's first slide,
        // so accepting the photo leads to the "name" question.
        backend.oldWizard.slides = listOf(
            OldWizardEndpoints.Slide("photo", listOf(OldWizardEndpoints.Question("passport", "photoEditor", "Passport", required = true))),
            backend.oldWizard.slides[0],
        )
        // The storage permission is granted before the wizard starts, so the photo flow runs with
        // it already held.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = start()
        activity.await { findViewById<View>(R.id.photo_validation_btn_choose) != null }
        return activity
    }

    /**
     * Writes a real 40x20 PNG into the cache directory. createTempFile adds a random part after
     * the name, so the tests match answers with a regex around the name.
     */
    private fun Activity.pngFile(name: String): File = File.createTempFile(name, ".png", cacheDir).apply {
        outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Chooses [file] through the photo question's sources, as the gallery hands it back. */
    private fun Activity.choosePhoto(file: File) {
        // The choose button opens a dialog of sources; item 1 is the one that starts an
        // ACTION_GET_CONTENT pick, checked below.
        findViewById<View>(R.id.photo_validation_btn_choose).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(1)
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(this).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Feeds the pick back as a successful result carrying the file's URI, as a gallery would.
        shadowOf(this).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun sessionRunsSlideBySlideAndFinishesWithTheAnswers() {
        val activity = start()
        activity.await { field("name") != null }

        // Next with a blank required name: the session count stays at the one made on start, and
        // the field shows an error.
        activity.next()
        assertEquals("Answer required: no request for a blank name", 1, backend.oldWizard.sessions.size)
        assertTrue(activity.field("name")!!.error != null)

        activity.field("name")!!.setText("Ann")
        activity.next()
        activity.await { field("phone") != null }

        // "12" is too short, so the next request fails; the message arrives later, hence the
        // await, and the activity stays open.
        activity.field("phone")!!.setText("12")
        activity.next()
        activity.await { findViewById<TextView>(R.id.wizard_error).text.isNotEmpty() }
        assertEquals("The phone holds 10 or 11 digits", activity.findViewById<TextView>(R.id.wizard_error).text.toString())
        assertFalse(activity.isFinishing)

        activity.field("phone")!!.setText("+79991234567")
        activity.next()
        // The last slide's answer finishes the activity with RESULT_OK, and the backend session
        // holds both answers and is completed.
        activity.await { isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val session = backend.oldWizard.sessions.values.single()
        assertEquals(mapOf("name" to "Ann", "phone" to "+79991234567"), session.answers.toMap())
        assertTrue(session.completed)
        // The session is closed only after the activity finishes, so it is awaited separately.
        activity.await { session.closed }
    }

    @Test
    fun aPhoneFieldKeepsThePlusAndDigitsOfANumberPastedWithWordsAfterIt() {
        // A textarea with inputMode "phone" is built as a BaseWizardView that carries the tag; the
        // text goes through its editText.
        backend.oldWizard.slides = listOf(OldWizardEndpoints.Slide("contact_phone", listOf(OldWizardEndpoints.Question(
            "phone", "textarea", "Your phone", required = true, settings = mapOf("inputMode" to "phone"),
        ))))
        val activity = start()
        activity.await { window.decorView.findViewWithTag<BaseWizardView>("phone") != null }
        val phone = activity.window.decorView.findViewWithTag<BaseWizardView>("phone").editText

        // The pasted "+7 999 123-45-67 (mobile)" keeps only the plus and the digits:
        // "+79991234567". The answer sent is the same filtered text.
        phone.setText("+7 999 123-45-67 (mobile)")
        assertEquals("+79991234567", phone.text.toString())
        activity.next()
        activity.await { isFinishing }
        assertEquals(mapOf("phone" to "+79991234567"), backend.oldWizard.sessions.values.single().answers.toMap())
    }

    @Test
    fun aFailedFirstLoadKeepsNextUnusableAndItsRetryShowsTheFirstSlide() {
        // One refusal is queued, so the first slides request fails.
        backend.oldWizard.refusals.set(1)
        val activity = start()
        val retry = activity.findViewById<Button>(R.id.wizard_retry)
        // After the failure, retry and the error show, the progress bar hides and Next is
        // disabled.
        activity.await { retry.isShown }
        assertTrue(activity.findViewById<TextView>(R.id.wizard_error).isShown)
        assertFalse(activity.findViewById<View>(R.id.wizard_progress).isShown)
        assertFalse(activity.findViewById<Button>(R.id.wizard_next_button).isEnabled)

        // The retry loads the first slide, hides the error and retry, and enables Next again.
        retry.performClick()
        activity.await { field("name")?.isShown == true }
        assertFalse(retry.isShown)
        assertFalse(activity.findViewById<TextView>(R.id.wizard_error).isShown)
        assertTrue(activity.findViewById<Button>(R.id.wizard_next_button).isEnabled)
    }

    @Test
    fun backShowsTheEarlierSlideAndRefillsTheLaterOneExceptWhereTheSlideHidesBack() {
        val activity = start()
        activity.await { field("name") != null }
        activity.field("name")!!.setText("Ann")
        activity.next()
        activity.await { field("phone") != null }
        activity.field("phone")!!.setText("+79991234567")

        // Back returns to the earlier slide without waiting; the phone slide's views stay in the
        // hierarchy but are hidden.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.field("name")!!.isShown)
        assertFalse(activity.field("phone")!!.isShown)

        // Set on the backend before the next request, so the slide fetched again carries hideBack.
        backend.oldWizard.slides[1].hideBack = true
        activity.next()
        activity.await { field("phone")?.isShown == true }
        // The phone typed before going back is filled in again on the re-fetched slide.
        assertEquals("+79991234567", activity.field("phone")!!.text.toString())

        // On a slide with hideBack, back neither leaves the slide nor finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.field("phone")!!.isShown)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun autosubmitQuestionIsCheckedWhenTypedAndMovesOnByItself() {
        // Makes the first slide's first question, "name", move on when its editor action fires.
        backend.oldWizard.slides[0].questions[0].autosubmit = true
        val activity = start()
        activity.await { field("name") != null }

        // Done on an empty autosubmit field checks the answer first: it shows "Answer the
        // question" and no phone slide appears.
        activity.field("name")!!.onEditorAction(EditorInfo.IME_ACTION_DONE)
        activity.await { findViewById<TextView>(R.id.wizard_error).isShown }
        assertEquals("Answer the question", activity.findViewById<TextView>(R.id.wizard_error).text.toString())
        assertEquals(null, activity.field("phone"))

        activity.field("name")!!.setText("Ann")
        // With text, Done alone sends the answer and opens the next slide, without a Next click.
        activity.field("name")!!.onEditorAction(EditorInfo.IME_ACTION_DONE)
        activity.await { field("phone")?.isShown == true }
        assertEquals("Ann", backend.oldWizard.sessions.values.single().answers["name"])
    }

    @Test
    fun textAreaAndCheckboxQuestionViewsAnswerTheSlideAndTheCheckboxIsRequired() {
        // An optional textarea and a required checkbox share one slide, followed by the usual name
        // slide.
        backend.oldWizard.slides = listOf(
            OldWizardEndpoints.Slide("job", listOf(
                OldWizardEndpoints.Question("details", "textarea", "Details", required = false),
                OldWizardEndpoints.Question("kind", "checkbox", "Kind", required = true, answers = mapOf("repair" to "Repair", "install" to "Install")),
            )),
            backend.oldWizard.slides[0],
        )
        val activity = start()
        // The first et_input in the window belongs to the "details" textarea.
        activity.await { findViewById<View>(R.id.et_input) != null }
        val kind = activity.window.decorView.findViewWithTag<WizardCheckboxGroupView>("kind")
        activity.findViewById<EditText>(R.id.et_input).setText("Leaking tap")

        // The unanswered checkbox shows its own "Required question" error. Nothing from the slide
        // is sent, not even the filled details.
        activity.next()
        val error = kind.findViewById<TextView>(R.id.free_entry_error_text)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Required question", error.text.toString())
        assertEquals("No request while the checkbox is unanswered", null, backend.oldWizard.sessions.values.single().answers["details"])

        kind.findViewById<android.widget.LinearLayout>(R.id.checkbox_container).let { boxes ->
            (0 until boxes.childCount).map { boxes.getChildAt(it) as CheckBox }.single { it.text == "Install" }.performClick()
        }
        assertEquals(View.GONE, error.visibility)
        activity.next()
        activity.await { field("name")?.isShown == true }
        // A checkbox answer is sent as its key, "install", not as its label "Install".
        assertEquals(mapOf("details" to "Leaking tap", "kind" to "install"), backend.oldWizard.sessions.values.single().answers.toMap())
    }

    @Test
    fun freeEntryAnswerUnchecksTheOthersAndSendsItsText() {
        // "other" is the free-entry answer, and freeInputDisablesOthers is on, so choosing it
        // clears the other boxes.
        backend.oldWizard.slides = listOf(
            OldWizardEndpoints.Slide("job", listOf(OldWizardEndpoints.Question(
                "kind", "checkbox", "Kind", required = true, answers = mapOf("repair" to "Repair", "other" to "Other"),
                freeEntryAnswer = "other", settings = mapOf("freeInputDisablesOthers" to "true"),
            ))),
            backend.oldWizard.slides[0],
        )
        val activity = start()
        activity.await { findViewById<View>(R.id.checkbox_container) != null }
        val boxes = activity.findViewById<android.widget.LinearLayout>(R.id.checkbox_container)
        // The boxes follow the answers map's order: repair first, then other.
        val (repair, other) = (0 until boxes.childCount).map { boxes.getChildAt(it) as CheckBox }
        val freeEntry = activity.findViewById<EditText>(R.id.et_free_entry)
        // The free-entry field stays disabled until its answer is checked.
        assertFalse(freeEntry.isEnabled)

        repair.performClick()
        // Checking "other" unchecks "repair" and enables the text field.
        other.performClick()
        assertFalse(repair.isChecked)
        assertTrue(freeEntry.isEnabled)
        freeEntry.setText("Fence")
        activity.next()
        activity.await { field("name")?.isShown == true }
        // The typed "Fence" is sent in place of the key "other".
        assertEquals(mapOf("kind" to "Fence"), backend.oldWizard.sessions.values.single().answers.toMap())
    }

    @Test
    fun suggestQuestionIsRequiredUntilAnItemIsChosenThenSendsIt() {
        backend.oldWizard.slides = listOf(
            OldWizardEndpoints.Slide("job", listOf(OldWizardEndpoints.Question("service", "suggest", "Service", required = true))),
            backend.oldWizard.slides[0],
        )
        val activity = start()
        activity.await { findViewById<View>(R.id.view_suggest_input_container) != null }
        val service = activity.window.decorView.findViewWithTag<WizardSuggestView>("service")

        // Next with no item chosen shows the suggest view's error icon and "Required question".
        activity.next()
        assertEquals(View.VISIBLE, service.findViewById<View>(R.id.view_suggest_iv_validation_error).visibility)
        assertEquals("Required question", service.findViewById<TextView>(R.id.question_hints_er).text.toString())

        // Sets the chosen items directly. The field shows the labels joined by ", ", and the
        // answer sent is the labels joined by ",": "Plumbing,Painting".
        service.setData(listOf(LegacySuggestItem("plumbing", "Plumbing"), LegacySuggestItem("painting", "Painting")))
        assertEquals("Plumbing, Painting", service.editText.text.toString())
        activity.next()
        activity.await { field("name")?.isShown == true }
        assertEquals(mapOf("service" to "Plumbing,Painting"), backend.oldWizard.sessions.values.single().answers.toMap())
    }

    @Test
    fun dateQuestionPicksWithinItsBoundsAndSendsTheDayDroppingAMaxDateBeforeTheMinDate() {
        // "end" has a maxDate before its minDate, so only the minDate may bound its picker.
        backend.oldWizard.slides = listOf(
            OldWizardEndpoints.Slide("when", listOf(
                OldWizardEndpoints.Question("start", "singleDate", "Start", required = true, settings = mapOf("minDate" to "2027-03-10")),
                OldWizardEndpoints.Question("end", "singleDate", "End", required = false, settings = mapOf("minDate" to "2027-03-10", "maxDate" to "2027-03-01")),
            )),
            backend.oldWizard.slides[0],
        )
        val activity = start()
        activity.await { window.decorView.findViewWithTag<View>("start") != null }
        fun pick(id: String): DatePickerDialog {
            activity.window.decorView.findViewWithTag<View>(id).findViewById<EditText>(R.id.et_input).performClick()
            return ShadowDialog.getLatestDialog() as DatePickerDialog
        }
        // The picker's minDate is the start of 10 March 2027 in the default zone, in milliseconds.
        // Its maxDate is greater, so the earlier maxDate was not applied.
        val end = pick("end")
        assertEquals(org.joda.time.LocalDate(2027, 3, 10).toDateTimeAtStartOfDay().millis, end.datePicker.minDate)
        assertTrue("No bound before the min date", end.datePicker.maxDate > end.datePicker.minDate)
        end.dismiss()

        // Next with the required "start" empty sends no answer.
        activity.next()
        assertEquals(null, backend.oldWizard.sessions.values.single().answers["start"])
        val start = pick("start")
        // DatePicker months count from 0, so 3 is April. The field shows "15.04.2027", and
        // "2027-04-15" is sent.
        start.updateDate(2027, 3, 15)
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("15.04.2027", activity.window.decorView.findViewWithTag<View>("start").findViewById<EditText>(R.id.et_input).text.toString())
        activity.next()
        activity.await { field("name")?.isShown == true }
        assertEquals(mapOf("start" to "2027-04-15"), backend.oldWizard.sessions.values.single().answers.toMap())
    }

    @Test
    fun timeTableQuestionTakesTheChosenSlotsOfADayAndCopiesThemToTheNextDay() {
        // A "schedule2" question with two days and an interval of 09:00-12:00/60. The result below
        // shows hour-long slots from 09:00.
        backend.oldWizard.slides = listOf(
            OldWizardEndpoints.Slide("when", listOf(OldWizardEndpoints.Question(
                "days", "schedule2", "Days", required = true, answers = mapOf("mon" to "Monday", "tue" to "Tuesday"),
                settings = mapOf("interval" to "09:00-12:00/60"),
            ))),
            backend.oldWizard.slides[0],
        )
        val activity = start()
        activity.await { findViewById<View>(R.id.time_table_days) != null }
        val days = activity.findViewById<android.widget.LinearLayout>(R.id.time_table_days)
        fun day(index: Int) = days.getChildAt(index) as CheckBox

        day(0).performClick()
        // peek leaves the started intent queued, so receiveResult below can take it.
        val table = Robolectric.buildActivity(TimeTableActivity::class.java, shadowOf(activity).peekNextStartedActivityForResult().intent).setup().get()
        val rows = table.findViewById<RecyclerView>(R.id.time_table_list)
        for (slot in listOf(2, 3)) {
            // Measure and layout run before each click, so view holders exist for the positions
            // clicked.
            rows.measure(0, 0)
            rows.layout(0, 0, 1000, 2000)
            // Adapter positions 2 and 3 hold the first two slots, indices 0 and 1, that is 09:00
            // and 10:00.
            rows.findViewHolderForAdapterPosition(slot)!!.itemView.performClick()
        }
        table.findViewById<Button>(R.id.time_table_done).performClick()
        // Hands the table's result intent back to the wizard as the answer to the request it
        // started.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(table).resultIntent)
        // Slots 09:00 and 10:00 are shown as one range, 09:00–11:00, running to the end of the
        // last hour.
        assertEquals("Monday: 09:00–11:00", day(0).text.toString())

        day(1).performClick()
        // Opening the second day takes the first day's slots without a new table.
        assertEquals("The earlier day's slots are copied", "Tuesday: 09:00–11:00", day(1).text.toString())
        activity.next()
        activity.await { field("name")?.isShown == true }
        // Each day is sent as its key, then its slot indices joined by "|", with days joined by
        // ",": "mon:0|1,tue:0|1".
        assertEquals(mapOf("days" to "mon:0|1,tue:0|1"), backend.oldWizard.sessions.values.single().answers.toMap())
    }

    @Test
    fun photoSlideValidatesTheChosenPhotoShowsARefusedOneAndSendsTheAcceptedOne() {
        val activity = startOnPhotoSlide()
        val next = activity.findViewById<Button>(R.id.wizard_next_button)
        val status = activity.findViewById<TextView>(R.id.photo_validation_tv_status)

        // With no photo chosen, Next is labelled "Choose photo" and opens the sources dialog
        // instead of sending.
        assertEquals("Choose photo", next.text.toString())
        activity.next()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("Next offers the sources while no photo is chosen", (ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        // A PDF is chosen as the photo; the label turns to "Upload photo" before checking.
        activity.choosePhoto(File.createTempFile("scan", ".pdf", activity.cacheDir).apply { writeBytes("%PDF-1.4 scan".toByteArray()) })
        assertEquals("Upload photo", next.text.toString())
        activity.next()
        // The refused photo is reported in the status, and the session index stays 0, so the
        // wizard does not advance.
        activity.await { status.text.toString() == "The photo is refused: choose another one" }
        assertEquals(0, backend.oldWizard.sessions.values.single().index)

        activity.choosePhoto(activity.pngFile("photo"))
        activity.next()
        // An accepted photo turns Next into "Continue", and the next press moves on.
        activity.await { status.text.toString() == "The photo is accepted" }
        assertEquals("Continue", next.text.toString())
        activity.next()
        activity.await { field("name")?.isShown == true }
        assertTrue(backend.oldWizard.sessions.values.single().answers["passport"]!!.matches(Regex("file:.*photo.*\\.png")))
        // Two photo parameter entries, matching the two photos sent for checking: the refused PDF
        // and the accepted PNG.
        assertEquals(2, backend.oldWizard.photoParams.size)
    }

    @Test
    fun aPhotoChosenAfterAnAcceptedOneIsValidatedAgainAndSentInsteadOfIt() {
        val activity = startOnPhotoSlide()
        val next = activity.findViewById<Button>(R.id.wizard_next_button)

        activity.choosePhoto(activity.pngFile("first"))
        activity.next()
        activity.await { next.text.toString() == "Continue" }
        // Choosing a new photo after one was accepted sets the label back to "Upload photo", so it
        // must be checked again.
        activity.choosePhoto(activity.pngFile("second"))
        assertEquals("Upload photo", next.text.toString())
        activity.next()
        activity.await { next.text.toString() == "Continue" }
        activity.next()
        activity.await { field("name")?.isShown == true }
        // The answer is the second file's URI, not the first accepted one.
        assertTrue(backend.oldWizard.sessions.values.single().answers["passport"]!!.matches(Regex("file:.*second.*\\.png")))
        assertEquals(2, backend.oldWizard.photoParams.size)
    }

    @Test
    fun aPhotoSlideIsShownAgainAfterTheActivityIsRecreatedAndItsPhotoIsSent() {
        // recreate replaces the activity, so the old reference is dropped.
        startOnPhotoSlide().recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The new wizard instance is taken from the activities in the resumed stage.
        val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).filterIsInstance<WizardActivity>().single()
        activity.await { findViewById<View>(R.id.photo_validation_btn_choose)?.isShown == true }

        activity.choosePhoto(activity.pngFile("photo"))
        activity.next()
        activity.await { findViewById<Button>(R.id.wizard_next_button).text.toString() == "Continue" }
        activity.next()
        activity.await { field("name")?.isShown == true }
        // After recreation, the photo slide works as before, and the chosen file is sent as the
        // answer.
        assertTrue(backend.oldWizard.sessions.values.single().answers["passport"]!!.matches(Regex("file:.*photo.*\\.png")))
    }
}
