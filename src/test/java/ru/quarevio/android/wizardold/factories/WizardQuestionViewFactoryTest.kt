/*
 * Runs the legacy wizard under Robolectric against a local BackendServer, with a first slide that
 * holds a time-range question and a date question. It checks how each field is filled through its
 * picker dialog and how the shown text differs from the answer sent. Time picks are made on the
 * newest TimePickerDialog, day picks on a new DatePickerDialog each time, and the main looper is
 * idled after each confirmation so the field's update is applied before the next step. Pressing
 * Next posts the answers, and the session's stored answers are then compared with the expected
 * wire values.
 */
package ru.quarevio.android.wizardold.factories

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.quarevio.android.wizardold.core.await
import ru.quarevio.android.wizardold.core.startChatActionWizard
import ru.quarevio.client.R
import server.BackendServer
import server.OldWizardEndpoints

@RunWith(RobolectricTestRunner::class)
class WizardQuestionViewFactoryTest {
    private val backend = BackendServer.start()

    @After
    fun stop() = backend.stop()

    @Test
    fun timeRangeIsPickedByTheWizardAndCalendarDaysToggleBeforeTheyAreSent() {
        // The server's former first slide is kept as the second one, so the later wait for a
        // "name" view treats its appearance as proof that the wizard moved past this slide.
        backend.oldWizard.slides = listOf(
            OldWizardEndpoints.Slide("when", listOf(
                OldWizardEndpoints.Question("hours", "timeRange", "Hours", required = true),
                OldWizardEndpoints.Question("days", "date", "Days", required = true),
            )),
            backend.oldWizard.slides[0],
        )
        val activity = startChatActionWizard(backend)
        activity.await { window.decorView.findViewWithTag<View>("hours") != null }
        // Question views are found by their tag, which is the question id; each keeps its text
        // field under et_input.
        fun input(id: String) = activity.window.decorView.findViewWithTag<View>(id).findViewById<EditText>(R.id.et_input)
        // One tap on the field is followed by two calls of this helper, so the first confirmation
        // must open a second time dialog, for the end of the range; idling runs the posted work
        // that updates the field.
        fun setTime(hour: Int) = (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
            updateTime(hour, 0)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun pickDay(day: Int) {
            input("days").performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
                // The month argument is zero-based, so 4 gives the "05" in the expected date.
                updateDate(2027, 4, day)
                getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            shadowOf(Looper.getMainLooper()).idle()
        }

        input("hours").performClick()
        // The first pick becomes the start of the range and the second the end, giving
        // "10:00–12:00" with an en dash.
        setTime(10)
        setTime(12)
        assertEquals("10:00–12:00", input("hours").text.toString())
        // Picking day 20, then day 21, then day 20 again toggles 20 off, so only the 21st is left
        // in the field.
        pickDay(20)
        pickDay(21)
        pickDay(20)
        assertEquals("A day picked again is taken off", "21.05.2027", input("days").text.toString())

        activity.findViewById<Button>(R.id.wizard_next_button).performClick()
        activity.await { window.decorView.findViewWithTag<View>("name")?.isShown == true }
        // The shown forms are converted before sending: the en dash becomes a hyphen, and
        // day.month.year becomes year-month-day; single() also requires that exactly one session
        // exists on the server.
        assertEquals(mapOf("hours" to "10:00-12:00", "days" to "2027-05-21"), backend.oldWizard.sessions.values.single().answers.toMap())
    }
}
